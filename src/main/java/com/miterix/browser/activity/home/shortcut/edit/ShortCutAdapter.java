/*
 * Maps a shortcut list onto grid positions: position 0 is a spacer row of adjustable height, then
 * one tile per item, then an Add tile unless the list holds 20. Binding loads each icon from
 * stored bytes or from its URL, saving downloaded bytes back to the item and database, and wires
 * touch-to-drag through the shared ItemTouchHelper and delete taps through the
 * ShortCutEditListener. Reorders arrive from the fragment through moveItem, while deletions come
 * back through removeItem, which updates the database and list and posts a data-changed event.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hub.browser.R;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.DrawableUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

public class ShortCutAdapter extends RecyclerView.Adapter {

    private Context                context;
    /**
     * getItems returns this reference itself, so the fragment's getShortCutList sees the reorders
     * and removals done here.
     */
    private List<ShortCutItem>     items;
    private LayoutInflater         inflater;
    private ItemTouchHelper        touchHelper;
    private ShortCutEditListener   listener;
    private int                    spacerHeight;//顶部留白高度

    public ShortCutAdapter(Context context, ItemTouchHelper touchHelper, ShortCutEditListener listener, int spacerHeight) {
        this.context = context;
        this.touchHelper = touchHelper;
        this.listener = listener;
        this.spacerHeight = spacerHeight;
        inflater = LayoutInflater.from(context);

    }

    public List<ShortCutItem> getItems() {
        return items;
    }

    /**
     * Existing spacer holders pick up the new height because onBindViewHolder resizes them on
     * every bind.
     */
    public void setSpacerHeight(int spacerHeight) {
        this.spacerHeight = spacerHeight;
        notifyDataSetChanged();
    }

    /**
     * Takes list indexes, already shifted down by one for the spacer by the callers; negative or
     * out-of-range indexes do nothing. The item is removed by object and reinserted at the target,
     * e.g. moving 0 to 2 on [A,B,C,D] gives [B,C,A,D]. No change notification is sent here.
     */
    public void moveItem(int from, int to) {
        if (from < 0 || to < 0) return;
        if (items != null && items.size() > from && items.size() > to) {
            ShortCutItem from1 = items.get(from);
            items.remove(from1);
            items.add(to, from1);
        }
    }

    public void removeItem(ShortCutItem model) {
        // The index is read before removal and shifted by 1 for the spacer. The database row is
        // deleted first, then the list entry. A full list gets its Add tile back.
        if (items.contains(model)) {
            final int indexToRemove = items.indexOf(model);
            final boolean wasFull = items.size() == 20;
            ShortCutDao.getInstance().deleteById(model.getId());
            items.remove(model);
            notifyItemRemoved(indexToRemove + 1);
            // Example: with 20 items there were 21 positions and no Add tile; after removal 19
            // items still give 21 positions, so position 20 is announced as the new Add tile.
            if (wasFull) notifyItemInserted(getItemCount() - 1);
            EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED);
        }
    }


    public void setItems(List<ShortCutItem> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    @Override public int getItemCount() {
        //第一项为顶部留白，未满20项时末尾再加1用于存放添加按钮
        int itemCount;
        // A null list still counts the spacer and the Add tile. Example: 7 items give 9 positions
        // (spacer, 7 tiles, Add); 20 items give 21 with no Add tile.
        if (items == null) {
            itemCount = 2;
        } else if (items.size() == 20) {
            itemCount = items.size() + 1;
        } else {
            itemCount = items.size() + 2;
        }
        return itemCount;
    }

    /**
     * Only the spacer has type 0; shortcut tiles and the Add tile share type 1, so a recycled
     * holder can switch between them, which is why each branch in onBindViewHolder resets the
     * other's views.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight);
            view.setLayoutParams(params);
            return new SpacerViewHolder(view);
        }
        ShortCutViewHolder holder = new ShortCutViewHolder(inflater.inflate(R.layout.item_shortcut, parent, false));
        return holder;
    }


    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        if (h instanceof ShortCutViewHolder) {
            final ShortCutViewHolder holder = (ShortCutViewHolder) h;

            // The last position is the Add tile only while the list is not full; with 20 items it
            // is the 20th shortcut.
            if (position == getItemCount() - 1 && items != null && items.size() != 20) {
                holder.icon.setImageResource(R.drawable.new_short_cut_add);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                holder.title.setText("Add");
                // A holder that showed a shortcut drops its badge, delete button and drag handling.
                holder.badge.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemView.setOnTouchListener(null);
            } else if (items != null) {
                // Subtracting 1 skips the spacer at position 0.
                final ShortCutItem item = items.get(position - 1);
                // Stored icon bytes are used first; the URL is fetched only when the bytes are
                // missing or empty, and nothing is loaded when the URL is empty too.
                if (item.getIconBytes() == null || item.getIconBytes().length == 0) {
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        ImageUtils.loadShortCutIcon(holder.icon, item.getIconUrl(), new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            // Returning false leaves Glide's default failure handling in place.
                            @Override public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                {
                                    try {
                                        // The loaded drawable is turned into bytes and saved on
                                        // the item and its database row, so later binds take the
                                        // loadBytes path; an exception here is caught and the
                                        // image still shows because false is returned.
                                        Drawable drawable = resource.getCurrent();
                                        byte[] iconBytes = DrawableUtils.drawableToBytes(drawable);
                                        item.setIconBytes(iconBytes);
                                        ShortCutDao.getInstance().update(item);
                                    } catch (Exception e) {
                                    }
                                    return false;

                                }
                            }
                        });
                    }
                } else {
                    ImageUtils.loadBytes(holder.icon, item.getIconBytes());
                }
                holder.title.setText(item.getTitle());

                // A fill color other than -1 shows a badge with the title's first letter in upper
                // case, or empty text for an empty title.
                if (item.getFillColor() != -1) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle().substring(0, 1).toUpperCase());
                } else {
                    holder.badge.setVisibility(View.GONE);
                }

                // Every touch is consumed; only ACTION_DOWN starts a drag, so dragging begins at
                // once without a long press. With no helper the touch is passed on.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (touchHelper == null) return false;
                        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                            return true;
                        }
                        //末尾的添加按钮不可拖拽
                        if (position == getItemCount() - 1 && position != 20) {
                            return true;
                        }
                        touchHelper.startDrag(holder);
                        return true;
                    }
                });
                // The delete button hands the item to the listener, which the fragment routes back
                // to removeItem.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemDeleteClick(item);
                        }
                    }
                });
            }
            // The scale-in runs only for shortcut tiles: the list must be non-null and non-empty,
            // and the holder must not be the last position unless the list is full, so the Add
            // tile's button stays hidden.
            if ((holder.getAdapterPosition() != getItemCount() - 1 || items == null || items.size() == 20) && items != null && items.size() != 0) {
                holder.deleteButton.post(new ScaleInRunnable(holder));
            }
        } else if (h instanceof SpacerViewHolder) {
            // Resizing on bind applies a spacerHeight changed after this holder was created.
            SpacerViewHolder holder = (SpacerViewHolder) h;
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = spacerHeight;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }


    /**
     * The Add tile reuses this holder with badge and delete button hidden and its touch listener
     * removed.
     */
    class ShortCutViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView  badge;
        TextView  title;
        View      deleteButton;

        public ShortCutViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.oj);
            title = (TextView) itemView.findViewById(R.id.ok);
            deleteButton = itemView.findViewById(R.id.of);
            badge = (TextView) itemView.findViewById(R.id.oi);
        }
    }

    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
