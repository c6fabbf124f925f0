/*
 * Shows downloaded files grouped by type, each tile with a count, and opens a per-type list screen
 * when a tile is clicked. updateCounts runs on resume and whenever the page becomes visible. It
 * rebuilds seven bucket lists from the DownloadListFragment held by the parent DownLoadActivity's
 * adapter, sorts successful downloads into them by MIME type and sets the count labels.
 * onItemClick then sends the matching bucket to DownloadListFileActivity, except for the web-page
 * tile, which opens OfflinePageActivity and takes its count from .mht files on disk. The fragment
 * must sit inside DownLoadActivity, and that activity's adapter must already exist.
 */
package com.miterix.browser.activity.download;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.FileUtils;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadHelpers;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileFragment extends BaseFragment {
    @Bind(R.id.j4)
    LinearLayout layout1;
    @Bind(R.id.j5)
    LinearLayout layout2;
    @Bind(R.id.j6)
    LinearLayout layout3;
    @Bind(R.id.j7)
    LinearLayout layout4;
    @Bind(R.id.j8)
    LinearLayout layout5;
    @Bind(R.id.j9)
    LinearLayout layout6;
    @Bind(R.id.j_)
    LinearLayout layout7;
    @Bind(R.id.ja)
    LinearLayout layout8;
    @Bind(R.id.jb)
    LinearLayout layout9;

    @Bind(R.id.sf)
    TextView tv_num1;
    @Bind(R.id.sg)
    TextView tv_num2;
    @Bind(R.id.sh)
    TextView tv_num3;
    @Bind(R.id.si)
    TextView tv_num4;
    @Bind(R.id.sj)
    TextView tv_num5;
    @Bind(R.id.sk)
    TextView tv_num6;
    @Bind(R.id.sl)
    TextView tv_num7;

    /**
     * Seven buckets by tile index: 0 text, 1 video, 2 audio, 3 image, 4 Android package, 5 not
     * filled here, 6 everything else. Each updateCounts call rebuilds them from scratch.
     */
    private List<ArrayList<DownloadBean>> downloadGroups = new ArrayList<>();
    /**
     * Number of .mht files in the web-page folder, shown on the sixth tile.
     */
    private int mhtCount;


    /**
     * Resource format string for a count label, reloaded on each update.
     */
    String countFormat;

    @Override
    public int getResID() {
        return R.layout.bx;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onEvent(EventInfo info) {

    }

    /**
     * Each case starts DownloadListFileActivity with a bucket under "info" and a title under
     * "title", reading the lists built by the last updateCounts. The R.id.j9 tile passes only a
     * title.
     */
    @OnClick({R.id.j4,R.id.j5,R.id.j6,R.id.j7,R.id.j8,R.id.j9,R.id.j_})
    public void onItemClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.j4:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(0));
                intent.putExtra("title", getResources().getString(R.string.download_file_file));
                startActivity(intent);
                break;
            case R.id.j5:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(1));
                intent.putExtra("title",  getResources().getString(R.string.download_file_video));
                startActivity(intent);
                break;
            case R.id.j6:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(2));
                intent.putExtra("title",  getResources().getString(R.string.download_file_music));
                startActivity(intent);
                break;
            case R.id.j7:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(3));
                intent.putExtra("title", getResources().getString(R.string.download_file_image));
                startActivity(intent);
                break;
            case R.id.j8:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(4));
                intent.putExtra("title",  getResources().getString(R.string.download_file_apk));
                startActivity(intent);
                break;
            case R.id.j9:
                intent = new Intent(getContext(), OfflinePageActivity.class);
                intent.putExtra("title",  getResources().getString(R.string.download_file_html));
                startActivity(intent);
                break;
            case R.id.j_:
                intent = new Intent(getContext(), DownloadListFileActivity.class);
                intent.putParcelableArrayListExtra("info", downloadGroups.get(6));
                intent.putExtra("title",  getResources().getString(R.string.download_file_other));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNightMode() {

    }


    @Override
    public void onResume() {
        super.onResume();
        updateCounts();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateCounts();
        }
    }

    /**
     * Any exception is printed and dropped, for example a null view when this runs before binding
     * or a failed cast of the host activity. The labels then keep their old text, and
     * downloadGroups may be left partly filled.
     */
    private void updateCounts() {
        try {
            // Clearing the list and re-adding seven empty lists keeps the indexes fixed even when
            // there are no downloads.
            downloadGroups.clear();
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            downloadGroups.add(new ArrayList<DownloadBean>());
            countFormat = getResources().getString(R.string.download_file_num);

            mhtCount = FileUtils.getSuffixFile(FileUtils.getWebpagePath(), ".mht").size();

            DownLoadActivity activity = (DownLoadActivity) getActivity();
            // Same index rule as DownLoadActivity: the list fragment is at 1 in RTL and at 0
            // otherwise.
            int item = android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? 1:0;
            DownloadListFragment downloadFragment = (DownloadListFragment) activity.getDownloadPagerAdapter().getItem(item);
            List<DownloadBean> downloadList = downloadFragment.getDownloadList();
            // With a null list nothing is sorted and the labels are left unchanged.
            if (downloadList != null) {
                for (DownloadBean bean : downloadList) {
                    // Only successful downloads reach the buckets and the counts.
                    if (bean.getStatus() != DownloadHelpers.STATUS_SUCCESS)
                        continue;
                    // The first matching substring wins, checked in this order. Example:
                    // "text/html" goes to 0, "video/mp4" to 1,
                    // "application/vnd.android.package-archive" to 4, and "application/pdf" falls
                    // through to 6.
                    if(bean.getMimeType().contains("text")){
                        downloadGroups.get(0).add(bean);
                    }else  if(bean.getMimeType().contains("video")){
                        downloadGroups.get(1).add(bean);
                    }else  if(bean.getMimeType().contains("audio")){
                        downloadGroups.get(2).add(bean);
                    }else  if(bean.getMimeType().contains("image")){
                        downloadGroups.get(3).add(bean);
                    }else  if(bean.getMimeType().contains("application/vnd.android.package-archive")){
                        downloadGroups.get(4).add(bean);
                    }else {
                        downloadGroups.get(6).add(bean);
                    }
                }
                // size + "" turns the count into a string for the format; for example, three video
                // files fill tv_num2 from countFormat with "3".
                tv_num1.setText(String.format(countFormat, downloadGroups.get(0).size() + ""));
                tv_num2.setText(String.format(countFormat, downloadGroups.get(1).size() + ""));
                tv_num3.setText(String.format(countFormat, downloadGroups.get(2).size() + ""));
                tv_num4.setText(String.format(countFormat, downloadGroups.get(3).size() + ""));
                tv_num5.setText(String.format(countFormat, downloadGroups.get(4).size() + ""));
                // The web-page label shows mhtCount rather than a bucket size, since bucket 5 is
                // never filled.
                tv_num6.setText(String.format(countFormat, mhtCount + ""));
                tv_num7.setText(String.format(countFormat, downloadGroups.get(6).size() + ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
