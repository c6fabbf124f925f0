/*
 * Lists saved offline web pages (.mht files) grouped under sticky date headers, opens a tapped
 * page in the browser, and lets the user select and delete pages in an edit mode. initView binds
 * the list to OfflinePageAdapter and starts LoadTask, which copies and scans the files off the
 * main thread and appends them to downloadList on it. The adapter, the click handlers, the delete
 * dialog and onBackPressed all read and change the shared downloadList and editMode fields. The
 * adapter redraws rows from them whenever notifyDataSetChanged is called.
 */
package com.miterix.browser.activity.download;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.util.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.belbefen.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OfflinePageActivity extends BaseActivity {
    @Bind(R.id.t4)
    TextView tv_download_title;
    @Bind(R.id.kl)
    StickyListHeadersListView lv_download_list;
    @Bind(R.id.tv)
    View v_download_empty;
    @Bind(R.id.ks)
    LinearLayout ly_download_bottom_bar;//编辑状态下的底部布局
    @Bind(R.id.rn)
    TextView tv_delete_cancel;
    @Bind(R.id.ro)
    TextView tv_delete_confirm;

    /**
     * Its selected state marks that every entry is selected; when edit mode ends, its image is
     * reset to the back icon.
     */
    ImageView selectAllView;//全选view
    private ImageView deleteView;//删除view
    private LoadTask loadTask;
    long timestamp = 0;//时间戳
    List<OfflinePageEntry> downloadList = new ArrayList<>();   //加载的离线网页数据
    OfflinePageAdapter adapter;
    boolean editMode = false;//是否处于编辑模式
    /**
     * One row of the list: a saved page file plus its selection flag, which only matters while
     * editMode is true and is cleared on leaving it.
     */
    public class OfflinePageEntry {
        File file;
        boolean selected = false;//是否被选中
    }
    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public void initView(View rootView) {
        tv_download_title.setText(R.string.download_offlinepage_title);
        selectAllView = (ImageView) findViewById(R.id.gq);
        deleteView = (ImageView) findViewById(R.id.i4);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setImageResource(R.drawable.btn_toolbar_delete);
        adapter = new OfflinePageAdapter();
        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the entry, then recomputes the select-all state and
                // whether the delete button may be used; positions index downloadList directly.
                if (OfflinePageActivity.this.editMode) {
                        //编辑模式下执行选中
                    downloadList.get(position).selected = !downloadList.get(position).selected;
                    if (editMode) {// 处于编辑状态
                        // The flag turns true as soon as one unselected entry is found, so
                        // selectAllView is selected only when every entry is selected; for
                        // example, three entries with one unselected leave it unselected.
                        boolean isallselected = false;// 判断列表中条目是否全选标志 : false全选 ; true 部分选
                        for (OfflinePageEntry info : downloadList) {
                            // 出现未选中的条目即结束遍历
                            if (!info.selected) {
                                isallselected = true;
                                break;
                            }
                        }
                        if (!isallselected) {
                            // 全选
                            selectAllView.setSelected(true);
                        } else {
                            //部分选中
                            selectAllView.setSelected(false);
                        }

                        // Stops at the first selected entry, so the confirm button is enabled if
                        // at least one entry is selected and disabled when a tap cleared the last
                        // one.
                        boolean hasSelected = false;//是否有选中的条目
                        for (OfflinePageEntry info : downloadList) {
                            // 出现选中的条目即结束遍历
                            if (!info.selected) {
                                hasSelected = false;
                            }else{
                                hasSelected = true;
                                break;
                            }
                        }
                        if (hasSelected) {//至少选中一项
                            tv_delete_confirm.setEnabled(true);
                        } else {//未选中任何一项
                            tv_delete_confirm.setEnabled(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                        //非编辑模式下执行文件打开
                    OfflinePageEntry info = OfflinePageActivity.this.downloadList.get(position);
                    Intent intent = new Intent(OfflinePageActivity.this, BrowserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (info != null) {
                        File file = info.file;
                        if (file != null) {
                                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, Uri.fromFile(file).toString());
                        }
                    }
                }
            }
        });
        // The load runs once per activity instance, since loadTask is only created while null.
        if (loadTask == null) {
            loadTask = new LoadTask();
            loadTask.execute();
        }
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消删除，退出编辑状态
                if (editMode) {
                    onBackPressed();
                }
            }
        });
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认删除选中列表
                showDeleteDialog();
            }
        });
        // The list is still empty here because LoadTask delivers its result later on the main
        // thread, so the delete button starts disabled and onPostExecute enables it once pages are
        // found.
        if (selectAllView != null && deleteView != null) {
            selectAllView.setOnClickListener(new OfflineSelectClickListener(this));
            deleteView.setOnClickListener(new EditModeClickListener(this));
            deleteView.setEnabled((adapter != null && adapter.getCount() > 0));
        }
    }

    /**
     * Asks for confirmation, then deletes each selected file at once and keeps the unselected
     * entries in a new list. That list replaces downloadList only 500 ms later, after the dialog
     * is dismissed, and the adapter, which reads the field on every call, then redraws.
     */
    void showDeleteDialog() {//弹出删除框

        CustomDialog customDialog = new CustomDialog.Builder(this).setTitle(R.string.download_list_delete_selected_tasks)
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        if (downloadList == null) {
                            return;
                        }
                        final List<OfflinePageEntry> finalInfoList = new ArrayList<OfflinePageEntry>();// 保存删除后的剩余列表
                        for (OfflinePageEntry info : downloadList) {
                            if (info.selected) {
                                FileUtils.deleteFile(info.file.toString());
                            } else {
                                finalInfoList.add(info);// 不删除的添加到剩余列表中
                            }
                        }
                        dialog.dismiss();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadList = finalInfoList;
                                // An emptied list shows the empty view, whether or not edit mode
                                // was already left during the delay.
                                if (AppUtils.INSTANCE.isListEmpty(downloadList)) {
                                    v_download_empty.setVisibility(View.VISIBLE);
                                    deleteView.setEnabled(false);// 全删除、显示空列表
                                }

                                // This only leaves edit mode, and is skipped if edit mode was
                                // already left during the delay.
                                if (editMode) {
                                    onBackPressed();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }, 500);// 延时500ms更新List
                    }
                })
                .setNegativeButton(R.string.base_cancel, null)
                .create();
        customDialog.show();
    }

    /**
     * In edit mode, back only leaves edit mode: selections are cleared so none carry over, rows
     * are redrawn so getView slides them back, and the bottom bar is hidden. Only outside edit
     * mode does back close the activity.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            for (OfflinePageEntry info : downloadList) {
                info.selected = false;// 取消选中
            }
            editMode = false;
            adapter.notifyDataSetChanged();
            selectAllView.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.settings_back_icon));
            ly_download_bottom_bar.clearAnimation();
            ly_download_bottom_bar.setVisibility(View.GONE);
            //条目恢复底部padding值
            lv_download_list.setPadding(0, 0, 0, 0);
            ly_download_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.n));
            return;
        }
        finish();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onNightMode() {

    }

    /**
     * Runs the disk work off the main thread and returns the entries as a raw Object, which
     * onPostExecute casts back to a list of OfflinePageEntry.
     */
    class LoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            //复制离线内容到本地
            FileUtils.copyWebpageDirectory();
            //加载本地文件
            List<File> fileList = FileUtils.getSuffixFile(FileUtils.getWebpagePath(), ".mht");
            List<OfflinePageEntry> loadedList = new ArrayList<>();
            // A failure while sorting or wrapping files is logged and the entries built so far are
            // still returned, so the list may be partial or empty rather than the task failing.
            try {
                Collections.sort(fileList, new LastModifiedComparator(this));
                for (File file : fileList) {
                    OfflinePageEntry info = new OfflinePageEntry();
                    info.file = file;
                    info.selected = false;
                    loadedList.add(info);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            return loadedList;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The result is appended even if the activity has gone, but views are only touched
            // while it is still alive; an empty result shows the empty view and keeps delete
            // disabled.
            downloadList.addAll((List<OfflinePageEntry>) o);
            if (AppUtils.INSTANCE.isActivityAlive(OfflinePageActivity.this)) {
                if (downloadList != null && downloadList.size() > 0) {
                    deleteView.setEnabled(true);
                    v_download_empty.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    deleteView.setEnabled(false);
                    v_download_empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public class OfflinePageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Horizontal offset, taken from a dimension resource, by which rows are shifted outside
         * edit mode; rows at offset 0 are in the edit position.
         */
        final float swipeDistance = AppUtils.INSTANCE.getDimension(R.dimen.fi);

        @Override
        public long getHeaderId(int i) {
            if (downloadList != null) {
                return DateUtils.getCurrentDate(downloadList.get(i).file.lastModified()).hashCode();
            } else {
                return 0;
            }
        }

        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            if (downloadList == null) {
                return null;
            }
            // Header views reuse the holder class of DownloadListFragment and are recycled through
            // the view tag.
            DownloadListFragment.HeaderHolder mHolder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cx, viewGroup, false);
                mHolder = new DownloadListFragment.HeaderHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (DownloadListFragment.HeaderHolder) view.getTag();
            }
            OfflinePageEntry info = downloadList.get(i);
            // The downloading label is used only when the header id is 0; every other header shows
            // the date string.
            if (getHeaderId(i) == 0) {
                mHolder.tv_date.setText(R.string.download_status_downloading);
            } else {
                mHolder.tv_date.setText(DateUtils.getCurrentDate(info.file.lastModified()));
            }
            return view;
        }

        @Override
        public int getCount() {
            return downloadList == null || downloadList.size() == 0 ? 0 : downloadList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled through the view tag, so each field set below overwrites the state
            // left by the previous row shown in this view.
            OfflinePageViewHolder mHolder;
            if (view == null) {
                view = AppUtils.INSTANCE.inflateLayout(R.layout.ep);
                mHolder = new OfflinePageViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (OfflinePageViewHolder) view.getTag();
            }
            OfflinePageEntry info = downloadList.get(position);
            if (info != null && info.file != null) {
                mHolder.iv_offlinepage_icon.setImageResource(R.drawable.web_defult_icon);
                mHolder.tv_offlinepage_title.setText(info.file.getName());
                mHolder.tv_offlinepage_size.setText(FileUtils.getFileSize(info.file));
            }
            //编辑模式下条目平移显示选择图标，否则平移隐藏
            LinearLayout ll_offline_list = mHolder.ll_offline_list;
            ObjectAnimator oa;
            // Each row is animated over 200 ms toward one of two positions: 0 in edit mode, or the
            // swipe distance outside it, negated under a right-to-left default locale. With a
            // distance of 40, a row at 40 slides to 0 when edit mode starts and back to 40 (or -40
            // under RTL) when it ends. Outside edit mode a row is only animated from an offset of
            // exactly 0.
            if (editMode) {
                if (ll_offline_list.getTranslationX() != 0.0f) {
                    oa = ObjectAnimator.ofFloat(ll_offline_list, "translationX", ll_offline_list.getTranslationX(), (0.0f));
                    oa.setDuration(200);
                    oa.start();
                }
            } else {
                if (ll_offline_list.getTranslationX() == 0) {
                    //Rtl
                    oa = ObjectAnimator.ofFloat(ll_offline_list, "translationX", 0, AppUtils.INSTANCE.isRtlDefaultLocale() ? (-swipeDistance) : swipeDistance);
                    oa.setDuration(200);
                    oa.start();
                }
            }
            // The selection icon is set even when the entry has no file, so a recycled row never
            // shows another entry's check state.
            mHolder.iv_offline_list_item.setSelected(info.selected);
            return view;
        }

        class OfflinePageViewHolder {
            @Bind(R.id.hz)
            ImageView iv_offlinepage_icon;
            @Bind(R.id.sn)
            TextView tv_offlinepage_title;
            @Bind(R.id.sm)
            TextView tv_offlinepage_size;
            @Bind(R.id.kf)
            LinearLayout ll_offline_list;
            @Bind(R.id.hy)
            ImageView iv_offline_list_item;

            /**
             * New row views start shifted by the swipe distance, the non-edit position, so getView
             * animates only rows that need to move; the sign follows the same RTL check as in
             * getView.
             */
            public OfflinePageViewHolder(View view) {
                ButterKnife.bind(this, view);
                ll_offline_list.setTranslationX(AppUtils.INSTANCE.isRtlDefaultLocale() ? -AppUtils.INSTANCE.getDimension(R.dimen.fi) : AppUtils.INSTANCE.getDimension(R.dimen.fi));//Rtl
            }
        }
    }
}
