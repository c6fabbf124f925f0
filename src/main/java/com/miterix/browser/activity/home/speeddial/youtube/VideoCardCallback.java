package com.miterix.browser.activity.home.speeddial.youtube;

import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.youtube.YoutubeManager;

/**
 * Shows a freshly loaded first page in the card. A failed load leaves what the card shows.
 */
class VideoCardCallback implements YoutubeManager.VideoCallback {

    final VideoCard card;

    VideoCardCallback(VideoCard card) {
        this.card = card;
    }

    @Override
    public void onVideosLoaded(YouTubeBean page) {
        if (page != null) {
            card.bindVideos(page);
        }
    }
}
