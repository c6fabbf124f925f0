/*
 * Binds shortcut items into grid cells for a RecyclerView, adding one extra "add" cell after the
 * items unless the list holds exactly 20 entries. An item cell shows its icon from stored bytes if
 * it has any. Otherwise Glide loads it from the icon URL, and the fetched image is written back to
 * the item and saved through ShortCutDao so later binds can use the bytes. Taps post a page-load
 * event and call the SpeedDialListener, long presses report the adapter position, and the add cell
 * calls onAddClick. setItems replaces the list reference and refreshes every cell.
 */
package com.miterix.browser.activity.home.speeddial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class SpeedDialAdapter2 extends RecyclerView.Adapter {

    private Context                 context;
    private LayoutInflater          inflater;
    private SpeedDialListener       listener;
    /**
     * Held by reference as passed in, not copied; a null list makes getItemCount report one cell.
     */
    private List<ShortCutItem>      items;

    public SpeedDialAdapter2(Context context, SpeedDialListener listener,
                             List<ShortCutItem> items) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItems(List<ShortCutItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a null list one cell is still reported, but onBindViewHolder binds neither branch
        // for it, because both branches need a non-null list; only the title color is set.
        if (items == null) {
            return 1;
        }

        // no "add" cell once 20 shortcuts exist
        if (items.size() == 20) {
            return items.size();
        }

        // Example: 5 shortcuts give 6 cells, with positions 0 to 4 for items and 5 for the add
        // cell; 20 shortcuts give 20 cells and no add cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SpeedDialHolder) {
            final SpeedDialHolder speedDialHolder = (SpeedDialHolder) holder;
            // The last position is the add cell only when getItemCount counted it, which the size
            // check repeats; with 20 items the last position is a real shortcut.
            if (position == getItemCount() - 1 && items != null && items.size() != 20) {
                speedDialHolder.icon.setImageResource(R.drawable.new_short_cut_add);
                speedDialHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });

                // The letter and title are cleared because a recycled holder may still show an
                // earlier shortcut's content.
                speedDialHolder.letter.setVisibility(View.GONE);
                speedDialHolder.title.setText("");
            } else if (items != null) {
                final ShortCutItem shortCutItem = items.get(position);
                // Stored bytes win over the URL, so an icon that has been fetched and saved once
                // is shown without another network load.
                if (shortCutItem.getIconBytes() != null && shortCutItem.getIconBytes().length != 0) {
                    ImageUtils.loadBytes(speedDialHolder.icon, shortCutItem.getIconBytes());
                }  else if (!TextUtils.isEmpty(shortCutItem.getIconUrl())) {
                    ImageUtils.loadShortCutIcon(speedDialHolder.icon, shortCutItem.getIconUrl(), new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Drawable drawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
                            // cache the downloaded icon so it is not fetched again
                            try {
                                // On success the item and database both receive the bytes; if
                                // conversion or saving throws, the error is ignored and the loaded
                                // image is still displayed.
                                shortCutItem.setIconBytes(DrawableUtils.drawableToBytes(drawable.getCurrent()));
                                ShortCutDao.getInstance().update(shortCutItem);
                            } catch (Exception e) {
                            }
                            // Returning false lets Glide still put the resource into the
                            // ImageView.
                            return false;
                        }
                    });
                } else {
                    // Clearing cancels any pending Glide load on this recycled view, so a late
                    // result cannot replace the empty icon.
                    Glide.clear(speedDialHolder.icon);
                    speedDialHolder.icon.setImageDrawable(null);
                }

                speedDialHolder.title.setText(shortCutItem.getTitle());
                speedDialHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the position captured at bind time, unlike the
                        // long-press handler, which reads getAdapterPosition when pressed.
                        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, shortCutItem.getUrl());
                        if (listener != null) {
                            listener.onItemClick(position, shortCutItem.getUrl());
                        }
                    }
                });

                // A fill color of -1 hides the letter; otherwise the letter is the title's first
                // character upper-cased, so "news" gives "N", and an empty title gives "".
                if (shortCutItem.getFillColor() == -1) {
                    speedDialHolder.letter.setVisibility(View.GONE);
                } else {
                    speedDialHolder.letter.setVisibility(View.VISIBLE);
                    speedDialHolder.letter.setText(TextUtils.isEmpty(shortCutItem.getTitle())
                            ? "" : shortCutItem.getTitle().substring(0, 1).toUpperCase());
                }
            }

            // Set on every bind, for both item cells and the add cell.
            speedDialHolder.title.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_2));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout and holder type.
        SpeedDialHolder holder = new SpeedDialHolder(inflater.inflate(R.layout.item_shortcut, parent, false));
        return holder;

    }

    class SpeedDialHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView letter;

        public SpeedDialHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.oj);
            title = itemView.findViewById(R.id.ok);
            itemView.findViewById(R.id.of);
            letter = itemView.findViewById(R.id.oi);
            // Set once per holder and reading the position at press time, so it stays correct
            // after rebinding; returning true consumes the press so no click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    public interface SpeedDialListener {
        void onItemClick(int position,String url);

        void onItemLongClick(int position);

        void onAddClick();
    }
}
