package com.miterix.browser.activity.web;

import android.view.View;
import android.widget.AdapterView;

import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.downloader.DownloadHelpers;

/**
 * A tap on a video found on the page downloads it to the video folder, without the confirm
 * dialog, and closes the download drawer. The "prohibit" entry, which marks a site whose videos
 * may not be downloaded, is not a video.
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    final WebFragment fragment;

    DownloadItemClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadVideoItem item = fragment.downloadAdapter.getItem(position);
        if (item.getUrl() == null || "prohibit".equals(item.getUrl())) {
            return;
        }
        DownloadUtils.addRequest(fragment.getActivity(), item.getUrl(), item.getDisposition(), item.getType(),
                DownloadHelpers.getUserAgent(), false);
        EventUtils.post(EventConstants.EVT_PAGE_CLOSE_DOWNLOAD_VIDEO);
    }
}
