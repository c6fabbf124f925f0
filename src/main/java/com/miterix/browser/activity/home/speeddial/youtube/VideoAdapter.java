/*
 * Supplies the video rows of the home video card from a YouTubeBean: each row shows the article's
 * image, title and a duration label and, when tapped, opens YoutubePlayListActivity with the video
 * id taken from the video link. Until data arrives it reports ten rows, and onBindViewHolder
 * returns early for any position the data does not cover. setData swaps in new data, resets slide
 * logging and redraws all rows. The context used to start the activity is captured in
 * onCreateViewHolder.
 */
package com.miterix.browser.activity.home.speeddial.youtube;

import android.content.Context;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.youtube.YoutubePlayListActivity;

public class VideoAdapter extends RecyclerView.Adapter {
    private YouTubeBean data;
    private Context context;
    /** Highest position whose slide event has been logged for the current data. */
    private int slideLoggedUpTo = -1;

    public VideoAdapter(YouTubeBean data) {
        this.data = data;
    }

    public void setData(YouTubeBean data) {
        this.data = data;
        slideLoggedUpTo = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows keep the strip's width while the bean, its result map or its
        // article list is still null.
        if(data == null || data.getResultMap() == null || data.getResultMap().getArticles() == null) return 10;
        return  data.getResultMap().getArticles().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(data == null || data.getResultMap() == null || data.getResultMap().getArticles() == null || data.getResultMap().getArticles().size() <= position) return;
        try {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;

            int radius = (int) AppUtils.INSTANCE.getDimension(R.dimen.h5);
            ImageUtils.loadUrlByRadius(viewHolder.thumbView, data.getResultMap().getArticles().get(position).getUrlToImage()
                    , R.color.home_news_default_color, radius);
            viewHolder.titleView.setText(data.getResultMap().getArticles().get(position).getTitle());


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // context is the parent's context saved in onCreateViewHolder, which runs
                        // before any holder is bound.
                        Intent intent = new Intent(context, YoutubePlayListActivity.class);
                        // The video id is the last "="-separated part of the video link
                        String[] strv = data.getResultMap().getArticles().get(position).getContent().getVideo().split("=");
                        // For a link such as "watch?v=abc" the split gives ["watch?v", "abc"], and
                        // "abc" becomes the videoId extra along with the row position; a link
                        // without "=" opens the playlist screen with no extras.
                        if(strv.length >= 2){
                            intent.putExtra("videoId", strv[strv.length-1]);
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }else {
                            context.startActivity(intent);
                        }

                        AnalyticsUtil.logEvent("homepage_video", "video_click");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            String duration = null;
            try{
                // The content's getWidth value fills the duration label; a missing content object
                // throws here, leaving duration null so the label is hidden.
                duration = data.getResultMap().getArticles().get(position).getContent().getWidth();
            }catch (Exception e){
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(duration)) {
                viewHolder.durationView.setVisibility(View.VISIBLE);
                viewHolder.durationView.setText(duration);
            } else {
                viewHolder.durationView.setVisibility(View.GONE);
            }

            // Title color is reapplied on every bind, which is how notifyDataSetChanged from the
            // card picks up a theme change.
            viewHolder.titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));

            // Every third row (positions 2, 5, 8, ...) logs a slide event with its 1-based number,
            // such as "3", "6" or "9". slideLoggedUpTo makes each count once, so scrolling back
            // over row 5 logs nothing until setData resets it to -1.
            if(position%3==2 && position > slideLoggedUpTo){
                slideLoggedUpTo = position;
                AnalyticsUtil.logEvent("homepage_video", "video_slide", String.valueOf(position+1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.cq, parent, false));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView durationView;
        TextView titleView;
        ImageView thumbView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.ey);
            titleView = itemView.findViewById(R.id.f0);
            durationView = itemView.findViewById(R.id.ez);
        }
    }
}
