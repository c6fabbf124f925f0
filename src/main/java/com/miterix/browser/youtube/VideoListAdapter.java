/*
 * Shows a list of video articles in a RecyclerView. While more can be loaded, the list ends with
 * one extra footer row, and articles of type 1 become ad rows. The list is filled through
 * setVideos and appendVideos, and changes to selection, orientation or hasMore rebind everything
 * with notifyDataSetChanged. setPlaying finds the footer holder at the last layout position and
 * starts or stops its spinner through LoadingAnimationTask. Clicks go out through the two listener
 * interfaces. Binding logs a slide event every third video, and ad rows reuse views from a
 * position-keyed LruCache when one is present.
 */
package com.miterix.browser.youtube;

import android.graphics.drawable.Drawable;
import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;

import app.base.util.prefs.ConditionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    private List<Articles> videos;
    OnVideoClickListener videoClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean landscape;
    private boolean playing;
    /**
     * Starts true, so a non-empty list shows a footer until setHasMore(false) is called.
     */
    private boolean hasMore = true;
    /** Highest position whose slide event has been logged for the current videos. */
    private int slideLoggedUpTo = -1;
    /**
     * -1 means nothing is selected. highlightItem compares this against each bound position.
     */
    int selectedPosition = -1;

    /**
     * Holds up to 15 ad views, keyed by adapter position. It uses the default entry size of 1, so
     * the limit is a count of views.
     */
    private LruCache<Integer, View> adCache = new LruCache<>(15);

    private int imageWidth = (int) AppUtils.INSTANCE.getDimension(R.dimen.gg);
    private int imageHeight = (int) AppUtils.INSTANCE.getDimension(R.dimen.fy);
    /**
     * The width-to-height ratio of the landscape card, used to scale portrait cards. For example,
     * 320 by 180 gives about 1.78.
     */
    private float imageRatio = (float) imageWidth / imageHeight;
    /**
     * The longer screen side, read once when the adapter is built. A portrait card's width is a
     * quarter of it: 1920 gives 480 wide, and with a ratio of 1.78 about 270 high.
     */
    private int screenSize = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Both branches act only if the footer row is currently laid out. If it is not, only the flag
     * changes.
     */
    public void setPlaying(RecyclerView recyclerView, boolean playing) {
        this.playing = playing;
        if (playing) {
            startLoadingAnimation(recyclerView);
        } else {
            stopLoadingAnimation(recyclerView);
        }
    }

    public void startLoadingAnimation(RecyclerView recyclerView) {
        LoadMoreViewHolder footerHolder = findFooterHolder(recyclerView);
        if (footerHolder != null) {
            // Skips a footer that is already animating, so repeated calls do not restart the spin
            // from zero.
            if (footerHolder.loadingIcon != null &&
                    footerHolder.loadingIcon.getAnimation() == null) {
                footerHolder.loadingIcon.post(new LoadingAnimationTask(footerHolder));
            }
        }
    }

    public void stopLoadingAnimation(RecyclerView recyclerView) {
        LoadMoreViewHolder footerHolder = findFooterHolder(recyclerView);
        if (footerHolder != null) {
            if (footerHolder.loadingIcon != null) {
                footerHolder.loadingIcon.clearAnimation();
            }
        }
    }

    /**
     * When hasMore is true, the footer is always the last adapter item. Returns null if that row
     * is not laid out, or if the last row is a video because hasMore is false.
     */
    private LoadMoreViewHolder findFooterHolder(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(getItemCount() - 1);
            if (viewHolder instanceof LoadMoreViewHolder) {
                return (LoadMoreViewHolder) viewHolder;
            } else return null;
        }
        return null;
    }

    public interface OnLoadMoreListener {
        void onLoadClick();
    }

    public interface OnVideoClickListener {
        void onVideoClicked(String channelId);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Empties the list in place and resets the slide log so positions are logged again. Does
     * nothing before any list has been set.
     */
    public void clearVideos() {
        if (videos != null) {
            videos.clear();
            slideLoggedUpTo = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps slideLoggedUpTo, so positions already logged are not logged again after a page is
     * appended.
     */
    public void appendVideos(List<Articles> videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list rather than keeping the caller's list.
     */
    public void setVideos(List<Articles> videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
        this.videos.addAll(videos);
        slideLoggedUpTo = -1;
        notifyDataSetChanged();
    }

    /**
     * Only switching the footer off triggers a refresh. Switching it back on shows the footer only
     * at the next notify.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list gives 0 items, so no footer appears even when hasMore is true. For
     * example, 10 videos with hasMore give 11 items, with the footer at position 10.
     */
    @Override
    public int getItemCount() {
        if (videos != null && videos.size() != 0) {
            return hasMore ? videos.size() + 1 : videos.size();
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so videos.get is never called with an index equal to the
        // list size.
        if (hasMore && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (videos != null && videos.size() != 0 && videos.get(position).getType() == 1) {
            return TYPE_AD;
        } else return TYPE_NORMAL;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                return new VideoViewHolder(ConditionUtils.inflate(parent, R.layout.fg, parent, false));
            case TYPE_FOOTER:
                return new LoadMoreViewHolder(ConditionUtils.inflate(parent, R.layout.e5, parent, false));
            case TYPE_AD:
                return new AdViewHolder(ConditionUtils.inflate(parent, R.layout.ff, parent, false));
        }
        // An unknown view type returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder vh = (VideoViewHolder) holder;
            // Landscape uses the fixed card size and shows the title and info layer. Portrait
            // hides them and sizes the card from the screen's longer side.
            if (landscape) {
                vh.titleView.setVisibility(View.VISIBLE);
                vh.infoLayer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = vh.cardView.getLayoutParams();
                lp.width = imageWidth;
                lp.height = imageHeight;
                vh.cardView.setLayoutParams(lp);
            } else {
                vh.titleView.setVisibility(View.GONE);
                vh.infoLayer.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = vh.cardView.getLayoutParams();
                lp.width = screenSize / 4;
                lp.height = (int) ((screenSize / 4) / imageRatio);
                vh.cardView.setLayoutParams(lp);
            }
            final Articles item = this.videos.get(position);
            vh.titleView.setText(item.getTitle());
            vh.viewCountView.setText(item.getViewNum());
            vh.likeCountView.setText(item.getLikeNum());
            vh.commentCountView.setText(item.getCommentNum());
            // The tag comes from the content's width value. Any exception, including a null
            // content, leaves the tag empty, so the tag view is hidden.
            String tag = "";
            try {
                tag = item.getContent().getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(tag)) {
                vh.tagView.setVisibility(View.VISIBLE);
                vh.tagView.setText(tag);
            } else {
                vh.tagView.setVisibility(View.GONE);
            }
            highlightItem(position, vh);
            ImageUtils.loadUrl(vh.thumbnailView, item.getUrlToImage(), R.color.youtube_img_color_bg);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onVideoClicked(item.getUrl());
                        // setSelectedPosition rebinds all rows. Calling highlightItem here applies
                        // the new look to this row straight away.
                        setSelectedPosition(position);
                        highlightItem(position, vh);
                    }
                }
            });

            // Fires at positions 2, 5, 8 and so on, with the 1-based label "3", "6", "9". Because
            // slideLoggedUpTo only grows, scrolling back never logs the same position twice.
            if (position % 3 == 2 && position > slideLoggedUpTo) {//正好是第三个位置视频,每3个打一次点
                slideLoggedUpTo = position;
                AnalyticsUtil.logEvent("video", "video_slide", String.valueOf(position + 1));
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadClick();
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.adContainer.removeAllViews();
            // A view can have only one parent, so the cached ad view is detached from its previous
            // container before it is added here.
            if (adCache.get(position) != null) {
                Log.i("Video_AD", String.format("position [%s] get ad from LruCache", position));
                View view = adCache.get(position);
                if (view != null) {
                    if (view.getParent() != null)
                        ((ViewGroup) view.getParent()).removeView(view);
                }
                adHolder.adContainer.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER;
                adHolder.adContainer.addView(view, params);
            } else {
                Log.i("Video_AD", String.format("position [%s] get ad from Ad Server", position));
                // With an empty cache, the load waits 1000 ms after posting. Otherwise it loads at
                // once. Both use the position captured at bind time.
                if (adCache.size() == 0) {
                    adHolder.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adHolder.loadAd(position);
                        }
                    }, 1000l);
                } else {
                    adHolder.loadAd(position);
                }
            }

        }
    }

    /**
     * The selected row gets orientation-dependent colours and hides selectedIcon. Every other row
     * gets the default colours and shows the icon.
     */
    private void highlightItem(int position, VideoViewHolder vh) {
        if (selectedPosition == position) {
            if (landscape) {
                vh.itemView.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_hint_color));
                vh.sideBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_blank_color_bg));
                vh.bottomBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_blank_color_bg));
            } else {
                vh.itemView.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_item_color_bg));
                vh.sideBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_hint_land_color));
                vh.bottomBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_hint_land_color));
            }
            vh.selectedIcon.setVisibility(View.GONE);
        } else {
            vh.itemView.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_item_color_bg));
            vh.sideBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_blank_color_bg));
            vh.bottomBlank.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.youtube_blank_color_bg));
            vh.selectedIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyDataSetChanged();
    }

    /**
     * Returns the newsId of the last video, prefixed with the builder's output. Returns null when
     * there are no videos.
     */
    public String getLastNewsId() {
        if (videos != null && videos.size() != 0) {
            return ConditionUtils.newBuilder("") + videos.get(videos.size() - 1).getNewsId();
        }
        return null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Looks up each child view once, then gives the three count labels their left-hand icons.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView viewCountView;
        TextView likeCountView;
        TextView commentCountView;
        ImageView thumbnailView;
        ImageView selectedIcon;
        View sideBlank;
        View bottomBlank;
        View infoLayer;
        View cardView;
        TextView tagView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.th);
            tagView = (TextView) itemView.findViewById(R.id.tg);
            likeCountView = (TextView) itemView.findViewById(R.id.tf);
            commentCountView = (TextView) itemView.findViewById(R.id.te);
            viewCountView = (TextView) itemView.findViewById(R.id.ti);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iy);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iz);
            infoLayer = itemView.findViewById(R.id.va);
            sideBlank = itemView.findViewById(R.id.u3);
            bottomBlank = itemView.findViewById(R.id.u2);
            cardView = itemView.findViewById(R.id.dy);
            // Both values are whole pixels, because getDimensionPixelOffset truncates.
            int size = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.gf);
            int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.gk);
            applyDrawable(likeCountView, R.drawable.ic_like, size, padding);
            applyDrawable(commentCountView, R.drawable.ic_comment, size, padding);
            applyDrawable(viewCountView, R.drawable.ic_view, size, padding);

        }

        /**
         * setBounds is needed because setCompoundDrawables draws the drawable at its current
         * bounds and does not use its intrinsic size.
         */
        private void applyDrawable(TextView textView, int drawableId, int size, int padding) {
            Drawable drawable = AppUtils.INSTANCE.getDrawable(drawableId);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(padding);
        }
    }

    /**
     * These codes must stay distinct, because getItemViewType and the onCreateViewHolder switch
     * choose the row kind by them.
     */
    private final int TYPE_FOOTER = 2;
    private final int TYPE_AD = 3;
    private final int TYPE_NORMAL = 1;

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView loadingIcon;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadingIcon = (ImageView) itemView.findViewById(R.id.hc);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;
        /**
         * Together with the container's tag, this marks which position has already started
         * loading.
         */
        private int loadedPosition = -1;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.vb);
        }

        /**
         * Returns early only if the tag is true and the same position is asked for again. A
         * different position passes, overwrites loadedPosition and sets the tag.
         */
        public void loadAd(int position) {
            //防止广告多次load
            if (adContainer.getTag() != null && ((boolean) adContainer.getTag()) && loadedPosition == position)
                return;
            LogUtils.log("ad start loading....");
            loadedPosition = position;
            adContainer.setTag(true);
        }
    }
}
