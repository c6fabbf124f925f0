/*
 * Shows the downloads known to DownloadManager in a sticky-header list and lets the user open,
 * pause, resume, rename, share or delete them. initView registers downloadListener and asks for a
 * query. Each loaded list replaces downloadList, is sorted with unfinished items first, and
 * refreshes the adapter. Progress and status callbacks update the beans in place, with progress
 * refreshes throttled to about one per second through a main-thread handler. Edit mode drives the
 * host activity's toolbar buttons, the bottom delete bar and every bean's selected flag, and the
 * delete dialog and row taps read that same shared state.
 */
package com.miterix.browser.activity.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.base.util.prefs.ConditionUtils;

import android.support.design.util.AppUtils;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.BHViewPager;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadHelpers;
import com.miterix.downloader.DownloadListCallback;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.miterix.downloader.DownloadSpeedTextView;

import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DownloadListFragment extends BaseFragment {
    /**
     * Bundle key under which onSaveInstanceState stores the first visible list position and
     * onActivityCreated reads it back.
     */
    public static final String CURRENT_POSITION = "current_position";
    @Bind(R.id.kl)
    StickyListHeadersListView lv_download_list;
    @Bind(R.id.ks)
    LinearLayout ly_download_bottom_bar;
    @Bind(R.id.rn)
    TextView tv_delete_cancel;
    @Bind(R.id.ro)
    TextView tv_delete_confirm;
    @Bind(R.id.tv)
    View v_download_empty;

    /**
     * Null until the first onDownloadListLoaded, which the adapter, updateSelectState and
     * onBackPressed check. Callbacks update these beans in place, and their selected flags carry
     * the edit-mode selection.
     */
    ArrayList<DownloadBean> downloadList;
    /**
     * Found in the host activity by initView. Outside edit mode a tap finishes the activity; in
     * edit mode a tap selects or clears every row.
     */
    private ImageView selectAllButton;
    /**
     * Host toolbar button that enters or leaves edit mode. It is enabled only while the list has
     * rows and the page is visible.
     */
    ImageView editButton;
    /**
     * Host activity's pager. Its current page gates the edit button, and paging is turned off
     * while edit mode is active.
     */
    private BHViewPager viewPager;
    /**
     * Set true only by the edit button and back to false only in onBackPressed; getView reads it
     * on every bind to place rows.
     */
    boolean editMode = false;
    /**
     * Last touch point on the list, recorded by the touch listener so the long-press menu can be
     * placed there; touchY already includes headerOffset.
     */
    private int touchX;
    private int touchY;
    /**
     * Pixel size of R.dimen.bx, read in initView and added to every recorded touchY.
     */
    private int headerOffset;

    /**
     * Time of the last refresh triggered by progress; a new one is sent only once more than 1000
     * ms have passed.
     */
    private long lastProgressTime = 0;
    /**
     * Time of the last accepted edit-button tap, so that taps closer than 500 ms are ignored.
     */
    private long lastEditClickTime = 0;

    /**
     * Created in initView. The handler and all three download callbacks call notifyDataSetChanged
     * on it.
     */
    DownloadListFragment.DownloadAdapter adapter;
    private RelativeLayout headerView;
    /**
     * Refreshes the whole adapter for any message on the main looper. Each message's what is a
     * download id, so onDownloadStatusChanged can remove a pending refresh for that id after
     * refreshing itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Receives list, progress and status callbacks from DownloadManager. It is tagged and added in
     * initView and removed in onDestroyView.
     */
    private DownloadListCallback downloadListener = new DownloadListCallback() {

        @Override
        public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
            super.onDownloadListLoaded(query, list);
            Log.i("DownloadListActivity", "list loaded, size=" + list.size());
            // A non-empty list hides the empty view and enables the edit button; an empty list
            // does the opposite. The button is changed only while this page is visible to the
            // user.
            if (list.size() > 0) {
                v_download_empty.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    editButton.setEnabled(true);
                }
            } else {
                v_download_empty.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    editButton.setEnabled(false);
                }
            }

            // The loaded list becomes downloadList itself, so DownloadManager must deliver an
            // ArrayList or this cast throws ClassCastException.
            downloadList = (ArrayList<DownloadBean>) list;
            // The list is sorted before the refresh, so rows and headers are built from the final
            // order.
            sortDownloadList(DownloadListFragment.this);
            adapter.notifyDataSetChanged();
            if (downloadList != null) {
                if (RemoteConfig.getInstance().getBoolean("download_list_ad")
                        && !ConditionUtils.getBoolean(false, "is_download_list_ad_showed")) {
                    int size = downloadList.size();
                }
                // Binds the global listener from DownloadUtils, by id, to each bean whose status
                // is not paused, failed or success.
                for (DownloadBean bean : downloadList) {
                    if (bean.getStatus() != DownloadHelpers.STATUS_PAUSED
                            && bean.getStatus() != DownloadHelpers.STATUS_FAILED
                            && bean.getStatus() != DownloadHelpers.STATUS_SUCCESS) {
                        DownloadManager.getInstance().bindDownloadListener(bean.getId(), DownloadUtils.getGlobalDownloadListener(getActivity()));
                    }
                }
            }
        }

        @Override
        public void onDownloadProgressChanged(DownloadBean bean) {
            super.onDownloadProgressChanged(bean);
            if (downloadList != null) {
                // Speed, size and running flag are copied into the matching stored bean, so the
                // adapter shows them at its next refresh.
                for (DownloadBean exist : downloadList) {
                    if (bean.getId() == exist.getId()) {
                        exist.setSpeed(bean.getSpeed());
                        exist.setDownloadedSize(bean.getDownloadedSize());
                        exist.setRunning(bean.isRunning());
                        // Example: with lastProgressTime at 10000 ms, an update at 10800 ms only
                        // changes data, while one at 11001 ms sends a message and moves
                        // lastProgressTime to 11001.
                        if (System.currentTimeMillis() - lastProgressTime > 1000) {
                            handler.sendEmptyMessage(exist.getId());
                            lastProgressTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onDownloadStatusChanged(DownloadBean bean) {
            super.onDownloadStatusChanged(bean);
            if (downloadList != null) {
                // An unknown id is added only when its status is queueing. For an unknown id with
                // any other status, the else loop below finds no match and changes nothing.
                boolean existInList = false;
                for (DownloadBean exist : downloadList) {
                    if (bean.getId() == exist.getId()) {
                        existInList = true;
                        break;
                    }
                }
                if (!existInList && bean.getStatus() == DownloadHelpers.STATUS_QUEUEING) {
                    Log.i("DownloadListActivity", "not exist in list, add bean");
                    downloadList.add(bean);
                } else {
                    for (DownloadBean exist : downloadList) {
                        if (bean.getId() == exist.getId()) {
                            // The downloaded size is reset to the resume offset reported with the
                            // status change before any status-specific adjustment.
                            exist.setDownloadedSize(bean.getResumeOffset());
                            exist.setStatus(bean.getStatus());
                            exist.setRunning(bean.isRunning());
                            if (bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                                // On success, if the stored total size is zero or less, the
                                // downloaded size takes the incoming bean's total size instead.
                                if (exist.getTotalSize() <= 0) {
                                    exist.setDownloadedSize(bean.getTotalSize());
                                }
                            } else if (bean.getStatus() == DownloadHelpers.STATUS_QUEUEING) {
                                // A queueing update that carries zero total and zero downloaded
                                // size clears progress and speed and sets createTime to now. That
                                // moves the bean in the creation-time order that sortDownloadList
                                // gives unfinished items.
                                if (bean.getTotalSize() == 0 && bean.getDownloadedSize() == 0) {
                                    exist.setDownloadedSize(0);
                                    exist.setSpeed(0);
                                    exist.setCreateTime(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
                // A throttled progress message may still be queued for this id; the refresh just
                // made already covers it, so that message is removed.
                sortDownloadList(DownloadListFragment.this);
                adapter.notifyDataSetChanged();
                handler.removeMessages(bean.getId());
            }
        }
    };

    /**
     * Rename dialog prefilled with the current name, with the cursor at its end. The focus
     * runnable is posted to the title view so it runs only after show() has returned. A null file
     * name leaves the field empty.
     */
    static void showRenameDialog(DownloadListFragment fragment, DownloadBean bean) {
        View view = View.inflate(fragment.getContext(), R.layout.bi, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.rv);
        final EditText et_file_name = (EditText) view.findViewById(R.id.d2);
        et_file_name.setText(bean.getFileName());
        tv_title.setText(bean.getFileName());
        et_file_name.setSelection(et_file_name.getText().length());
        // RenameClickListener receives the fragment and both views, so tapping the title reaches
        // the edit field.
        tv_title.setOnClickListener(new RenameClickListener(fragment, et_file_name, tv_title));
        // Only the positive button gets a listener, RenameDialogListener, which receives the edit
        // field and the bean. Cancel has no listener.
        new CustomDialog.Builder(fragment.getContext())
                .setTitle(R.string.base_rename)
                .setView(view)
                .setPositiveButton(R.string.base_ok, new RenameDialogListener(fragment, et_file_name, bean))
                .setNegativeButton(R.string.base_cancel, null)
                .create().show();
        tv_title.post(new RenameFocusRunnable(fragment, tv_title));
    }

    /**
     * Updates the select-all check and the delete button from the beans' flags. Select-all is
     * checked only when every bean is selected, and delete is enabled when at least one is. It
     * does nothing before the list loads or outside edit mode. For an empty list the first loop
     * leaves select-all checked and the second leaves delete disabled.
     */
    static void updateSelectState(DownloadListFragment fragment) {
        if (fragment.downloadList == null || !fragment.editMode) return;
        boolean isSelectedAll = true;
        for (DownloadBean bean : fragment.downloadList) {
            if (!bean.isSelected()) {
                isSelectedAll = false;
                break;
            }
        }
        if (isSelectedAll) {
            fragment.selectAllButton.setSelected(true);
        } else {
            fragment.selectAllButton.setSelected(false);
        }
        boolean hasSelected = false;
        for (DownloadBean bean : fragment.downloadList) {
            if (bean.isSelected()) {
                hasSelected = true;
                break;
            }
        }
        if (hasSelected) {
            fragment.tv_delete_confirm.setEnabled(true);
        } else {
            fragment.tv_delete_confirm.setEnabled(false);
        }
    }

    /**
     * Asks to confirm deletion of the beans whose selected flag is set. DeleteCheckClickListener
     * and DeleteDialogListener are given the same checkView, so both work on the one check row.
     */
    static void showDeleteDialog(DownloadListFragment fragment) {
        View view = View.inflate(fragment.getContext(), R.layout.bg, null);
        LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.kq);
        View checkView = view.findViewById(R.id.tu);
        checkLayout.setOnClickListener(new DeleteCheckClickListener(fragment, checkView));
        new CustomDialog.Builder(fragment.getContext())
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(view)
                .setPositiveButton(R.string.base_ok, new DeleteDialogListener(fragment, checkView))
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Outside edit mode, cancel clears every selection. This undoes the single
                        // selection that the long-press delete entry sets. In edit mode the
                        // selections are kept.
                        if (!fragment.editMode && fragment.downloadList != null) {
                            for (DownloadBean bean : fragment.downloadList) {
                                bean.setSelected(false);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    // moves unfinished downloads ahead of finished ones, then orders the unfinished ones by creation time
    static void sortDownloadList(DownloadListFragment fragment) {
        // First pass, assuming downloadList is non-null since it is read without a check. For each
        // unselected successful bean at index i, the nearest later unfinished bean is moved to i.
        // The pass stops when none is left after i, and selected successful beans stay put.
        // Example: [S1, R1, S2, R2] becomes [R1, S1, S2, R2], then [R1, R2, S1, S2], and stops at
        // i=2.
        boolean swaped = false;
        outer0:
        for (int i = 0; i < fragment.downloadList.size(); i++) {
            DownloadBean bean = fragment.downloadList.get(i);
            if (bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                swaped = false;
                if (!bean.isSelected()) {
                    for (int j = i + 1; j < fragment.downloadList.size(); j++) {
                        DownloadBean after = fragment.downloadList.get(j);
                        if (after.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                            continue;
                        } else {
                            fragment.downloadList.remove(after);
                            fragment.downloadList.add(i, after);
                            swaped = true;
                            break;
                        }
                    }
                    if (!swaped) break outer0;
                }
            }
        }
        // downloadedPosition is the index of the first unselected successful bean. If there is no
        // such bean, or it is the first item, it stays 0 and the second pass is skipped.
        int downloadedPosition = 0;
        for (int i = 0; i < fragment.downloadList.size(); i++) {
            DownloadBean bean = fragment.downloadList.get(i);
            if (bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                if (!bean.isSelected()) {
                    downloadedPosition = i;
                    break;
                }
            }
        }
        if (downloadedPosition != 0) {
            // Second pass over indexes below downloadedPosition. Any later bean in that range with
            // an earlier createTime than the current bean at i is moved to i, so the range ends in
            // ascending createTime order. Example: times [30, 10, 20] become [10, 30, 20] at i=0
            // and [10, 20, 30] at i=1.
            for (int i = 0; i < downloadedPosition; i++) {
                DownloadBean existBean = fragment.downloadList.get(i);
                for (int j = i + 1; j < (downloadedPosition == 0 ? fragment.downloadList.size() : downloadedPosition); j++) {
                    DownloadBean after = fragment.downloadList.get(j);
                    if (existBean.getCreateTime() > after.getCreateTime()) {
                        fragment.downloadList.remove(after);
                        fragment.downloadList.add(i, after);
                        existBean = after;
                    }
                }
            }
        }
    }

    private void showDetailsDialog(DownloadBean bean) {
        if (bean == null) return;
        View view = View.inflate(getContext(), R.layout.bh, null);
        TextView name = view.findViewById(R.id.ry);
        TextView size = view.findViewById(R.id.ru);
        TextView date = view.findViewById(R.id.rx);
        TextView path = view.findViewById(R.id.rw);
        // An empty file name shows the missing-title string. The date is the creation time
        // formatted as yyyy-MM-dd HH:mm:ss.
        name.setText(TextUtils.isEmpty(bean.getFileName()) ? AppUtils.INSTANCE.getString(R.string.download_missing_title) : bean.getFileName());
        size.setText(DownloadHelpers.formatFileSize(bean.getTotalSize()));
        date.setText(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss", bean.getCreateTime()));
        // The shown path is only the path part of the stored file URI. A null file path shows the
        // R.string.main_hot_load_failed text instead.
        path.setText(bean.getFilePath() != null ? Uri.parse(bean.getFilePath()).getPath() : AppUtils.INSTANCE.getString(R.string.main_hot_load_failed));
        new CustomDialog.Builder(getContext())
                .setView(view)
                .setViewScrollSupport()
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Adapter over the fragment's live downloadList and editMode, which this inner class reads on
     * every call. Rows show name, type icon, sizes and an action button. Header ids group
     * successful downloads by formatted creation date, and all other rows share header id 0.
     */
    public class DownloadAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * Row offset used outside edit mode; its sign flips when AppUtils.INSTANCE.isRtlDefaultLocale() is true.
         */
        final float itemTranslation = AppUtils.INSTANCE.getDimension(R.dimen.fi);

        @Override
        public int getCount() {
            // getCount is zero until the list loads. getView indexes downloadList without its own
            // null check, so it relies on that.
            if (downloadList == null || downloadList.size() == 0) return 0;
            return downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            if (downloadList == null) return null;
            return downloadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they change whenever sortDownloadList reorders the beans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadHolder holder = null;
            // Rows are recycled: a holder is made and stored as the tag only when the row is first
            // inflated, then read back from the tag on every bind.
            if (convertView == null) {
                convertView = ConditionUtils.inflate(parent, R.layout.cy, parent, false);
                holder = new DownloadHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (DownloadHolder) convertView.getTag();
            DownloadBean bean = downloadList.get(position);

            holder.tv_download_file.setText(TextUtils.isEmpty(bean.getFileName()) ? AppUtils.INSTANCE.getString(R.string.download_missing_title) : bean.getFileName());
            ImageView image = holder.iv_download_type;
            // Chooses the type icon from the MIME type. Prefix matches come first: image, Android
            // package, text, video and audio. Then exact matches for the four archive types, PDF
            // and Word. Anything else, or an empty type, gets the unknown icon. For example,
            // application/vnd.android.package-archive stops at the second branch.
            if (!TextUtils.isEmpty(bean.getMimeType()))
                if (bean.getMimeType().startsWith("image/")) {
                    ImageUtils.loadResource(image, R.drawable.download_image_icon);
                } else if (bean.getMimeType().startsWith("application/vnd.android")) {
                    ImageUtils.loadResource(image, R.drawable.download_apk_icon);
                } else if (bean.getMimeType().startsWith("text/")) {
                    ImageUtils.loadResource(image, R.drawable.download_txt_icon);
                } else if (bean.getMimeType().startsWith("video/")) {
                    ImageUtils.loadResource(image, R.drawable.download_avi_icon);
                } else if (bean.getMimeType().startsWith("audio/")) {
                    ImageUtils.loadResource(image, R.drawable.download_mp3_icon);
                } else if (bean.getMimeType().equals("application/x-compressed") || bean.getMimeType().equals("application/x-gzip") || bean.getMimeType().equals("multipart/x-gzip") || bean.getMimeType().equals("application/zip")) {
                    ImageUtils.loadResource(image, R.drawable.download_zip_icon);
                } else if (bean.getMimeType().equals("application/pdf")) {
                    ImageUtils.loadResource(image, R.drawable.download_pdf_icon);
                } else if (bean.getMimeType().equals("application/msword")) {
                    ImageUtils.loadResource(image, R.drawable.download_word_icon);
                } else {
                    ImageUtils.loadResource(image, R.drawable.download_unknow_icon);
                }
            else {
                ImageUtils.loadResource(image, R.drawable.download_unknow_icon);
            }
            //set play button
            holder.iv_download_btn.setVisibility(View.VISIBLE);
            // Each recycled row is reset to visible views and the waiting text before bindItem
            // applies the bean's status. bindItem only hides the progress bar on success, so a row
            // reused from a finished bean would otherwise keep it hidden.
            holder.pb_download.setVisibility(View.VISIBLE);
            holder.tv_download_progress.setVisibility(View.VISIBLE);
            holder.tv_download_progress.setText(R.string.download_status_waiting);
            holder.ll_download_click.setTag(bean);
            holder.iv_download_list_item.setTag(bean);
            // The checkbox reflects the bean's selected flag on every bind, so recycled rows never
            // show another bean's selection.
            if (bean.isSelected()) {
                holder.iv_download_list_item.setSelected(true);
            } else holder.iv_download_list_item.setSelected(false);

            bindItem(holder, bean);

            LinearLayout itemView = holder.ll_download_list;
            // In edit mode the row animates back to translation 0 over 200 ms and the action
            // button is hidden. In normal mode an untranslated row slides out to itemTranslation.
            // Each animation starts only if the row is not already at its target, so rebinding a
            // settled row does not restart it.
            if (editMode) {
                if (itemView.getTranslationX() != 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(itemView, "translationX", itemView.getTranslationX(), 0);
                    // Now configure the animation with duration, etc.
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    anim.start();
                }
                holder.iv_download_btn.setVisibility(View.GONE);
            } else {
                if (itemView.getTranslationX() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(itemView, "translationX", 0,
                            AppUtils.INSTANCE.isRtlDefaultLocale() ? -itemTranslation : itemTranslation);
                    // Now configure the animation with duration, etc.
                    anim.setDuration(200);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    anim.start();
                }
            }
            return convertView;
        }


        @Override
        public long getHeaderId(int position) {
            // A successful bean's header id is the hash of DateUtils.getCurrentDate for its
            // creation time, so finished rows with the same date string share a header. Unfinished
            // rows and positions past the list get 0.
            if (downloadList != null && position < downloadList.size() && downloadList.get(position).getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                return DateUtils.getCurrentDate(downloadList.get(position).getCreateTime()).hashCode();
            } else {
                return 0;
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (downloadList == null) return null;
            if (convertView == null) {
                convertView = ConditionUtils.inflate(parent, R.layout.cx, parent, false);
                DownloadListFragment.HeaderHolder holder = new DownloadListFragment.HeaderHolder(convertView);
                convertView.setTag(holder);
            }
            HeaderHolder holder = (HeaderHolder) convertView.getTag();
            DownloadBean bean = downloadList.get(position);
            // Header id 0 shows the downloading label; any other id shows the bean's formatted
            // creation date.
            long headerId = getHeaderId(position);
            if (headerId == 0) {
                holder.tv_date.setText(R.string.download_status_downloading);
            } else {
                holder.tv_date.setText(DateUtils.getCurrentDate(bean.getCreateTime()));
            }

            return convertView;
        }
    }

    /**
     * Holds one row's views. getView creates it once per inflated row and reuses it through the
     * row's tag.
     */
    public static class DownloadHolder {
        @Bind(R.id.h2)
        public ImageView iv_download_list_item;
        @Bind(R.id.h3)
        public ImageView iv_download_type;
        @Bind(R.id.gz)
        public ImageView iv_download_btn;

        @Bind(R.id.rv)
        public TextView tv_download_file;
        @Bind(R.id.ru)
        public TextView tv_download_bytes;
        @Bind(R.id.s0)
        public DownloadSpeedTextView tv_download_progress;
        @Bind(R.id.k8)
        public LinearLayout ll_download_click;
        @Bind(R.id.m3)
        public ProgressBar pb_download;
        @Bind(R.id.k9)
        public LinearLayout ll_download_list;

        public DownloadHolder(View view) {
            ButterKnife.bind(this, view);
            // Starts the row offset by R.dimen.fi, negated in right-to-left locales. That is the
            // normal-mode resting place that getView's animations move to and from.
            ll_download_list.setTranslationX(AppUtils.INSTANCE.isRtlDefaultLocale() ? -AppUtils.INSTANCE.getDimension(R.dimen.fi) : AppUtils.INSTANCE.getDimension(R.dimen.fi));
        }
    }

    /**
     * Holds the date text view of a sticky header; getHeaderView creates one per inflated header
     * view.
     */
    public static class HeaderHolder {
        @Bind(R.id.rm)
        public TextView tv_date;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sets progress, size text, speed view and action button from a bean. getView calls it for
     * every bind, and the row tap handler calls it again so the tapped row updates at once.
     */
    private void bindItem(DownloadHolder holder, final DownloadBean bean) {
        if (bean.getTotalSize() <= 0) {
            holder.pb_download.setProgress(0);
            holder.pb_download.setSecondaryProgress(0);
        } else {
            // Example with totalSize 1000 and downloadedSize 400: primary is 300 bytes, giving
            // progress 30, and secondary is 390, giving 39. A total size of zero or less sets both
            // bars to 0.
            long secondaryBytes = bean.getDownloadedSize() - 10;
            long primaryBytes = (long) (bean.getDownloadedSize() * 0.75f);
            holder.pb_download.setProgress((int) ((primaryBytes * 100) / bean.getTotalSize()));
            holder.pb_download.setSecondaryProgress((int) ((secondaryBytes * 100) / bean.getTotalSize()));
        }
        final String bytes;
        // With no known total, the text is the missing-title string while nothing has been
        // downloaded, otherwise the downloaded size. With a total, it shows "downloaded | total"
        // until success and then the total alone.
        if (bean.getTotalSize() <= 0) {
            if (bean.getDownloadedSize() == 0) {
                bytes = AppUtils.INSTANCE.getString(R.string.download_missing_title);
            } else {
                bytes = DownloadHelpers.formatFileSize(bean.getDownloadedSize());
            }
        } else {
            if (bean.getStatus() != DownloadHelpers.STATUS_SUCCESS) {
                bytes = DownloadHelpers.formatFileSize(bean.getDownloadedSize()) + " | " + DownloadHelpers.formatFileSize(bean.getTotalSize());
            } else {
                bytes = DownloadHelpers.formatFileSize(bean.getTotalSize());
            }
        }
        holder.tv_download_bytes.setText(bytes);
        holder.tv_download_progress.setDownloadBean(bean);
        // Success makes the button invisible (keeping its space) and removes the progress bar.
        // Paused and 195 show start; pending, queueing, running, retrying and 196 show pause;
        // failed shows reload. Any other status logs a warning and keeps whatever image the
        // recycled row had.
        switch (bean.getStatus()) {
            case DownloadHelpers.STATUS_SUCCESS:
                holder.iv_download_btn.setVisibility(View.INVISIBLE);
                holder.pb_download.setVisibility(View.GONE);
                break;
            case DownloadHelpers.STATUS_PAUSED:
            case 195:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_start_icon);
                break;
            case DownloadHelpers.STATUS_PENDING:
            case DownloadHelpers.STATUS_QUEUEING:
            case DownloadHelpers.STATUS_RUNNING:
            case DownloadHelpers.STATUS_RETRYING:
            case 196:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_pause_icon);
                break;
            case DownloadHelpers.STATUS_FAILED:
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_reload_icon);
                break;
            default:
                LogUtils.warn("unknown type");
                holder.iv_download_btn.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Wires the host activity's toolbar buttons to this page. It returns early unless the page is
     * visible and initView has found both buttons. It is called from initView and from
     * setUserVisibleHint(true), and the wiring is done by the first call where both conditions
     * hold.
     */
    private void setupToolbar() {
        if (!this.getUserVisibleHint()) {
            return;
        }
        if (selectAllButton == null || editButton == null) {
            return;
        }
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.btn_toolbar_delete);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, every bean takes the opposite of the button's current state and
                // then the button flips, so all rows become selected or all cleared.
                if (editMode) {
                    for (DownloadBean bean : downloadList) {
                        bean.setSelected(!selectAllButton.isSelected());
                    }
                    selectAllButton.setSelected(!selectAllButton.isSelected());
                    adapter.notifyDataSetChanged();
                    updateSelectState(DownloadListFragment.this);
                } else {
                    getActivity().finish();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reacts only on page 1 when AppUtils.INSTANCE.isRtlDefaultLocale() is true, otherwise page 0, and ignores taps
                // less than 500 ms apart.
                int listPage = AppUtils.INSTANCE.isRtlDefaultLocale() ? 1 : 0;
                if (viewPager.getCurrentItem() != listPage) {
                    return;
                }
                if (System.currentTimeMillis() - lastEditClickTime < 500) {
                    return;
                }
                lastEditClickTime = System.currentTimeMillis();
                // The icon is chosen before the mode changes: entering edit mode shows
                // settings_ok_icon, and leaving shows the delete icon again.
                editButton.setImageDrawable(AppUtils.INSTANCE.getDrawable(editMode ? R.drawable.btn_toolbar_delete : R.drawable.settings_ok_icon));

                // Paging is turned off on every accepted tap. When leaving edit mode,
                // onBackPressed turns it back on right away.
                viewPager.setCanScroll(false);
                if (editMode) {
                    onBackPressed();
                } else {
                    // Entering edit mode clears all selections, then rebinds rows so getView moves
                    // them to the edit position, then shows and animates the bottom bar.
                    for (DownloadBean bean : downloadList) {
                        bean.setSelected(false);
                    }
                    editMode = true;
                    adapter.notifyDataSetChanged();
                    selectAllButton.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.download_list_checkbox_large_bg));
                    selectAllButton.setSelected(false);
                    ly_download_bottom_bar.clearAnimation();
                    ly_download_bottom_bar.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.m);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The list gets bottom padding of R.dimen.c4 only after the bar's
                            // animation ends; onBackPressed sets it back to 0.
                            lv_download_list.setPadding(0, 0, 0, (int) AppUtils.INSTANCE.getDimension(R.dimen.c4));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ly_download_bottom_bar.startAnimation(animation);
                    // This runs after editMode is set, since updateSelectState returns early
                    // outside edit mode. With the selections just cleared, it unchecks select-all
                    // and disables delete.
                    updateSelectState(DownloadListFragment.this);
                }
            }
        });
        if (this.getUserVisibleHint()) {
            // The edit button is enabled only once the adapter exists and has at least one row.
            editButton.setEnabled(adapter != null && adapter.getCount() > 0);
        }
    }

    /**
     * Returns the fragment's own list rather than a copy, so callers share the beans the adapter
     * shows. It is null before the first load.
     */
    public List<DownloadBean> getDownloadList() {
        return downloadList;
    }

    /**
     * Reapplies the delete icon and delete-text color from resources. Each view is null-checked,
     * so a call made before a view is found skips that view.
     */
    @Override
    public void onNightMode() {
        if (editButton != null) {
            editButton.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.btn_toolbar_delete));
        }
        if (tv_delete_confirm != null) {
            tv_delete_confirm.setTextColor(android.support.v4.content.ContextCompat.getColor(AppUtils.INSTANCE.getAppContext(), R.color.download_delete_text));
        }
    }

    @Override
    public int getResID() {
        return R.layout.ac;
    }

    /**
     * Toolbar views come from the host activity, not from this fragment's layout. downloadListener
     * is added before queryDownloads, so its onDownloadListLoaded can receive that query's result.
     */
    @Override
    public void initView(View v) {
        headerOffset = (int) AppUtils.INSTANCE.getDimension(R.dimen.bx);
        setAlwaysShow(true);
        this.selectAllButton = getActivity().findViewById(R.id.gq);
        this.editButton = getActivity().findViewById(R.id.i4);
        this.viewPager = getActivity().findViewById(R.id.uy);

        this.downloadListener.setTag(String.valueOf(getContext().hashCode()));
        DownloadManager.getInstance().addCallback(downloadListener);
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());

        adapter = new DownloadAdapter();


        // An empty RelativeLayout is added as a list header. That is why both click handlers
        // ignore position 0 and read downloadList at position - 1.
        headerView = new RelativeLayout(getContext());
        //add header
        lv_download_list.addHeaderView(headerView);
        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the touch point and returns false, so taps and scrolling still reach the
                // list.
                touchX = ((int) event.getX());
                touchY = ((int) event.getY()) + headerOffset;
                return false;
            }
        });
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0) return;
                final DownloadHolder holder = (DownloadHolder) view.getTag();
                final DownloadBean bean = downloadList.get(position - 1);
                if (bean == null || holder == null) return;
                if (editMode) {
                    ImageView iv = holder.iv_download_list_item;
                    bean.setSelected(!bean.isSelected());
                    if (iv == null) return;
                    iv.setSelected(bean.isSelected());
                    updateSelectState(DownloadListFragment.this);
                } else {
                    // Outside edit mode, the global download listener is bound to the bean before
                    // any action on it.
                    DownloadManager.getInstance().bindDownloadListener(bean.getId(), DownloadUtils.getGlobalDownloadListener(getActivity()));
                    // A finished image starts the gallery action with the whole list and this
                    // bean's index. Finished audio starts the audio action with the paths from
                    // DownloadListFileActivity and this file's index. Other finished files open
                    // through DownloadHelpers. Failed, paused and 195 resume the download, and the
                    // active statuses pause it.
                    switch (bean.getStatus()) {
                        case DownloadHelpers.STATUS_SUCCESS:
                            if (bean.getMimeType() != null && bean.getMimeType().contains("image")) {
                                Intent intent = new Intent("com.hub.browser.gallery");
                                intent.putParcelableArrayListExtra("info", downloadList);
                                intent.putExtra("position", downloadList.indexOf(bean));
                                startActivity(intent);
                            } else if (bean.getMimeType() != null && bean.getMimeType().contains("audio/")) {
                                ArrayList<String> paths = DownloadListFileActivity.getAudioPaths(downloadList);
                                int index = DownloadListFileActivity.getAudioIndex(paths, bean);
                                Intent intent = new Intent("com.hub.browser.audio");
                                intent.putExtra("index", index);
                                intent.putExtra("array", paths);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                DownloadHelpers.openDownloadedFile(view.getContext(), bean);
                            }
                            break;
                        case DownloadHelpers.STATUS_FAILED:
                            Log.i("DownloadListActivity", "status paused or failed, resume download");
                            DownloadManager.getInstance().resumeDownload(bean.getId());
                            break;
                        case DownloadHelpers.STATUS_PAUSED:
                        case 195:
                            Log.i("DownloadListActivity", "status paused or failed, resume download");
                            DownloadManager.getInstance().resumeDownload(bean.getId());
                            break;
                        case DownloadHelpers.STATUS_PENDING:
                        case DownloadHelpers.STATUS_QUEUEING:
                        case DownloadHelpers.STATUS_RUNNING:
                        case DownloadHelpers.STATUS_RETRYING:
                        case 196:
                            // If the bean is not running, pausing first asks for confirmation and
                            // returns without calling bindItem. A running bean is paused at once.
                            if (!bean.isRunning()) {
                                new CustomDialog.Builder(getContext())
                                        .setMessage(R.string.download_pause_confirm)
                                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                Log.i("DownloadListActivity", "status running, pause download");
                                                DownloadManager.getInstance().pauseDownloads(new int[]{bean.getId()});
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                                return;
                            } else {
                                Log.i("DownloadListActivity", "status running, pause download");
                                DownloadManager.getInstance().pauseDownloads(new int[]{bean.getId()});
                            }
                            break;
                        default:
                            break;
                    }
                    // Redraws the tapped row at once from the bean's current fields.
                    bindItem(holder, bean);
                }
            }
        });
        lv_download_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Returns false on the spacer header so that long-press is not consumed. Every
                // other row consumes it, including in edit mode, where no menu opens.
                if (position == 0) return false;

                final DownloadBean bean = downloadList.get(position - 1);
                if (bean == null) return false;
                if (!editMode) {
                    MenuDialog dialog = new MenuDialog(getContext());
                    final List<String> items = new ArrayList<>();
                    // Redownload is offered for paused, failed or finished beans. Copy link and
                    // delete are always offered, and rename, share and details only for finished
                    // ones. The handler matches each entry by its label, so an entry's action does
                    // not depend on its position.
                    if (bean.getStatus() == DownloadHelpers.STATUS_PAUSED || bean.getStatus() == DownloadHelpers.STATUS_FAILED || bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                        items.add(getString(R.string.download_redownload));
                    }
                    items.add(getString(R.string.web_menu_copy_link));
                    items.add(getString(R.string.base_delete));
                    if (bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                        items.add(getString(R.string.base_rename));
                        items.add(getString(R.string.base_share));
                        items.add(getString(R.string.base_details));
                    }
                    dialog.showItems(view, touchX, touchY, items, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int p2, long p3) {
                            if (items.get(p2).equals(getString(R.string.download_redownload))) {
                                DownloadManager.getInstance().bindDownloadListener(bean.getId(), DownloadUtils.getGlobalDownloadListener(getActivity()));
                                DownloadManager.getInstance().restartDownload(bean.getId());
                            } else if (items.get(p2).equals(getString(R.string.web_menu_copy_link))) {
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("copy_link", bean.getUrl());
                                clipboard.setPrimaryClip(clip);
                                XToast.showToast(R.string.download_copy_success);
                            } else if (items.get(p2).equals(getString(R.string.base_delete))) {
                                // Marks only this bean before the delete dialog opens. Outside
                                // edit mode, the dialog's cancel button clears it again.
                                bean.setSelected(true);
                                showDeleteDialog(DownloadListFragment.this);
                            } else if (items.get(p2).equals(getString(R.string.base_rename))) {
                                showRenameDialog(DownloadListFragment.this, bean);
                            } else if (items.get(p2).equals(getString(R.string.base_details))) {
                                showDetailsDialog(bean);
                            } else if (items.get(p2).equals(getString(R.string.base_share)) && bean.getFilePath() != null) {
                                CommonUtils.shareDownload(getContext(), "", Uri.parse(bean.getFilePath()).getPath(), bean.getMimeType(), null);
                            }
                        }
                    });
                }
                return true;
            }
        });
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves edit mode through onBackPressed, which resets selections, icons,
                // paging and the bottom bar.
                if (editMode) {
                    onBackPressed();
                }
            }
        });
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the delete dialog for the beans currently selected.
                showDeleteDialog(DownloadListFragment.this);
            }
        });
        setupToolbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved position plus one is selected in a runnable posted to the list, so it runs
        // after this callback returns. Any exception from setSelection is ignored.
        if (savedInstanceState != null && lv_download_list != null) {
            final int position = savedInstanceState.getInt(CURRENT_POSITION, 0);
            lv_download_list.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        lv_download_list.setSelection(position + 1);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Before the list loads, and outside edit mode, this finishes the activity. In edit mode it
     * only leaves edit mode. The edit and cancel buttons also call it to leave edit mode.
     */
    @Override
    public void onBackPressed() {
        if (downloadList == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (editMode) {
            viewPager.setCanScroll(true);
            // editMode is still true at this point, so the ternary chooses the delete icon.
            editButton.setImageDrawable(AppUtils.INSTANCE.getDrawable(editMode ? R.drawable.btn_toolbar_delete : R.drawable.settings_ok_icon));

            for (DownloadBean bean : downloadList) {
                bean.setSelected(false);
            }

            editMode = false;
            // Rebinding with editMode false makes getView slide the rows back to the normal offset
            // and show the action button.
            adapter.notifyDataSetChanged();
            selectAllButton.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.settings_back_icon));
            ly_download_bottom_bar.clearAnimation();
            ly_download_bottom_bar.setVisibility(View.GONE);
            lv_download_list.setPadding(0, 0, 0, 0);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.n);
            ly_download_bottom_bar.startAnimation(animation);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in initView, so DownloadManager no longer calls back into
        // this fragment's views.
        DownloadManager.getInstance().removeCallback(downloadListener);
    }


    /**
     * setupToolbar does nothing while the page is hidden, so it is retried each time the page
     * becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setupToolbar();
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        // Both events run a fresh query, and its result replaces downloadList in
        // onDownloadListLoaded.
        switch (event.getId()) {
            case EventConstants.EVT_PAGE_DOWNLOAD_RENAME:
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
                break;
            case EventConstants.EVT_GLOBAL_DOWNLOAD_LIST_DELETE:
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the first visible list position, which onActivityCreated restores.
        int position = lv_download_list.getFirstVisiblePosition();
        outState.putInt(CURRENT_POSITION, position);
        super.onSaveInstanceState(outState);
    }
}
