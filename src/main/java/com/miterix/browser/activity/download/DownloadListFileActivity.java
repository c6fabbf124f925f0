/*
 * Shows the downloaded files that the launching intent passes in. It uses a sticky-header list of
 * rows grouped by date, or, when the title matches the image label, a list of date groups with
 * each group drawn as a grid. initView reads the extras, builds the grouping, and wires touch,
 * click and long-click listeners that list rows and grid cells share. Clicks open, pause or resume
 * a download, or toggle selection in edit mode; long clicks open a delete, rename, share and
 * details menu. The adapter reads downloads, groupedDownloads and isEditMode on every bind, and
 * deletes, renames and leaving edit mode call notifyDataSetChanged to redraw.
 */
package com.miterix.browser.activity.download;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.gallery.adapter.DownloadImageGirdAdapter;
import com.miterix.browser.activity.gallery.config.GalleryGridConfig;
import com.miterix.browser.activity.gallery.view.GalleryGridView;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadHelpers;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * @Description: 视频、音频、图片下载管理activity
 */
public class DownloadListFileActivity extends BaseActivity {
    
    /**
     * View type ids returned by getItemViewType. They run from 1 to 4, which is why
     * getViewTypeCount returns ITEM_AUDIO + 1.
     */
    public static final int ITEM_DEFAULT = 1;
    public static final int ITEM_VIDEO = 2;
    public static final int ITEM_IMAGE = 3;
    public static final int ITEM_AUDIO = 4;
    /**
     * Log tag for the pause and resume messages. The anonymous dialog listeners read this field,
     * while the click handlers declare a local tag of their own.
     */
    String tag = DownloadListFileActivity.class.getSimpleName();
    
    @Bind(R.id.t4)
    TextView tv_download_title;
    /**
     * Full list read from the "info" intent extra. In list mode, adapter positions index it
     * directly. After a delete it is replaced by a new list that holds the survivors.
     */
    ArrayList<DownloadBean> downloads;
    @Bind(R.id.kl)
    StickyListHeadersListView lv_download_list;
    /**
     * When true, item clicks toggle selection instead of acting on the download, long clicks open
     * no menu, and getView slides rows to offset zero.
     */
    boolean isEditMode = false;
    DownloadListAdapter listAdapter;
    @Bind(R.id.ks)
    LinearLayout ly_download_bottom_bar;
    @Bind(R.id.rn)
    TextView tv_delete_cancel;
    @Bind(R.id.ro)
    TextView tv_delete_confirm;
    @Bind(R.id.tv)
    View v_download_empty;
    @Bind(R.id.gq)
    ImageView iv_tool_bar_left;
    @Bind(R.id.i4)
    ImageView iv_tool_bar_right;
    /**
     * Stored in fields because the same listener objects are attached to the outer list and also
     * to every gallery grid that getView builds.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    
    /**
     * Touch position of the current gesture, recorded by touchListener before the long-press
     * fires, so the menu dialog opens where the finger is.
     */
    private View.OnTouchListener touchListener;
    private int touchX;
    private int touchY;
    /**
     * Fixed dimension added to the list-local Y coordinate in list mode.
     */
    private int touchYOffset;
    
    
    /**
     * Image mode only: successful downloads split into consecutive runs that share the same
     * creation date string. Each inner list becomes one adapter row drawn as a grid.
     */
    private List<List<DownloadBean>> groupedDownloads;
    
    
    long lastClickTime = 0L;
    /**
     * Column width and padding for gallery grids. It is built only in image mode and stays null in
     * list mode.
     */
    private GalleryGridConfig gridConfig;
    private boolean isImageMode;
    
    
    /**
     * Returns the index of the first entry equal to the file path of info. It returns 0 when the
     * list is null, empty or lacks the path, so the player then starts at the first track.
     * Example: list [a, b, c] and a bean whose path is b gives 1.
     */
    public static int getAudioIndex(ArrayList<String> list, DownloadBean info) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(info.getFilePath())) {
                    return i;
                }
            }
        }
        return 0;
    }
    
    /**
     * Collects the file paths of audio entries in list order. getAudioIndex searches this same
     * list, so the index it returns matches the array handed to the player.
     */
    public static ArrayList<String> getAudioPaths(ArrayList<DownloadBean> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (DownloadBean info : list) {
            if (info.getMimeType().contains("audio/")) {
                paths.add(info.getFilePath());
            }
        }
        return paths;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }
    
    
    @Override
    public void initView(View view) {
        // Read once here and reused by the touch listener for every list-mode event.
        touchYOffset = (int) android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.bx);
        
        
        // Both extras must be present: title is dereferenced on the next check, and a null list
        // would throw while grouping in image mode.
        downloads = getIntent().getParcelableArrayListExtra("info");
        
        String title = getIntent().getStringExtra("title");
        
        // The mode is chosen by comparing the title with the localized image label, so the caller
        // selects the mode through the title it passes.
        if (title.equals(getResources().getString(R.string.download_file_image))) {
            isImageMode = true;
            groupedDownloads = new ArrayList<>();
            
            // tempDate holds the hash of the date string of the current group, and a new group
            // starts whenever the hash changes. Only neighbouring entries merge: dates A, A, B, A
            // give the groups [A, A], [B], [A]. Downloads whose status is not success are left out
            // of every group.
            int tempDate = -1;
            ArrayList<DownloadBean> linkedList = null;
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                    DownloadBean info = downloads.get(i);
                    String date = DateUtils.getCurrentDate(info.getCreateTime());
                    int createDate = date.hashCode();
                    if (tempDate != createDate) {
                        tempDate = createDate;
                        linkedList = new ArrayList<>();
                        linkedList.add(info);
                        groupedDownloads.add(linkedList);
                    } else {
                        // Reached only when the date hash of the first kept item equals the
                        // starting value -1, so no group exists yet and one has to be created.
                        if (linkedList == null) {
                            linkedList = new ArrayList<>();
                            linkedList.add(info);
                            groupedDownloads.add(linkedList);
                        } else {
                            linkedList.add(info);
                        }
                    }
                }
            }
            
            gridConfig = new GalleryGridConfig();
            // Stored as twice the dimension. getView gives each side of a grid half of it, which
            // is the dimension itself.
            gridConfig.padding = getResources().getDimensionPixelOffset(R.dimen.fo) * 2;
            gridConfig.setColumnCount(3);
            
            
            // refresh runs again from onConfigurationChanged, and each grid bind reapplies
            // gridConfig.columnWidth.
            gridConfig.refresh(this);
        }
        
        AnalyticsUtil.checkDownloadFile(title);
        
        tv_download_title.setText(title);
        iv_tool_bar_right.setVisibility(View.VISIBLE);
        iv_tool_bar_right.setImageResource(R.drawable.btn_toolbar_delete);
        
        // The adapter holds no copy of the data; it reads the activity fields each time the list
        // asks for rows or headers.
        listAdapter = new DownloadListAdapter();
        lv_download_list.setAdapter(listAdapter);
        
        touchListener = new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Image mode records raw screen coordinates, because events also come from the
                // nested grids, each with its own local origin. List mode uses list-local
                // coordinates shifted down by touchYOffset.
                if (isImageMode) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                    
                } else {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY() + touchYOffset;
                }
                // Returning false leaves the event to the list or grid, so scrolling, clicks and
                // long clicks still run.
                return false;
            }
        };
        lv_download_list.setOnTouchListener(touchListener);
        
        itemClickListener = new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                DownloadBean info;
                if (isImageMode) {
                    
                    // Grid cells carry an ImageViewHolder tag. A click on any view without one is
                    // ignored.
                    Object tag = view.getTag();
                    if (!(tag instanceof DownloadImageGirdAdapter.ImageViewHolder)) {
                        return;
                    }
                    DownloadImageGirdAdapter.ImageViewHolder holder = (DownloadImageGirdAdapter.ImageViewHolder) tag;
                    
                    // holder.mode selects the date group, and position is the cell within the grid
                    // of that group.
                    info = groupedDownloads.get(holder.mode).get(position);
                } else {
                    DownloadHolder holder = (DownloadHolder) view.getTag();
                    if (holder == null) {
                        return;
                    }
                    // In list mode the row position indexes downloads directly. A row whose view
                    // has no DownloadHolder tag is ignored.
                    info = downloads.get(position);
                }
                if (info == null) {
                    return;
                }
                if (isEditMode) {
                    
                    // The selection indicator is either the clicked view itself or a view found by
                    // id: inside the grid cell in image mode, or under the parent of the row in
                    // list mode.
                    ImageView iv_cb;
                    if (view instanceof ImageView) {
                        iv_cb = (ImageView) view;
                    } else {
                        if (isImageMode) {
                            view = view.findViewById(R.id.h0);
                        } else {
                            view = ((View) view.getParent()).findViewById(R.id.h2);
                        }
                        iv_cb = (ImageView) view;
                    }
                    // The flag is flipped on the bean before the null check, so selection changes
                    // even when no indicator view is found to redraw.
                    info.setSelected(!info.isSelected());
                    if (iv_cb == null) {
                        return;
                    }
                    if (info.isSelected()) {
                        iv_cb.setSelected(true);
                    } else {
                        iv_cb.setSelected(false);
                    }
                    
                    
                    // Recomputes the toolbar from every bean in downloads. The left button shows
                    // as selected only when all beans are selected, and delete is enabled when at
                    // least one is. Example: three beans with one selected leaves the left button
                    // unselected and delete enabled.
                    if (downloads != null && isEditMode) {
                        boolean flag = true;
                        for (DownloadBean managerInfo : downloads) {
                            if (managerInfo.isSelected() == false) {
                                flag = false;
                                break;
                            }
                        }
                        if (!flag) {
                            iv_tool_bar_left.setSelected(false);
                        } else {
                            iv_tool_bar_left.setSelected(true);
                        }
                        boolean selectedFlag = false;
                        for (DownloadBean managerInfo : downloads) {
                            if (managerInfo.isSelected() == true) {
                                selectedFlag = true;
                                break;
                            }
                        }
                        if (selectedFlag) {
                            tv_delete_confirm.setEnabled(true);
                        } else {
                            tv_delete_confirm.setEnabled(false);
                        }
                    }
                } else {
                    // The listener from DownloadUtils is bound to this task id before any action,
                    // so a task resumed or paused from this screen reports to it.
                    DownloadManager.getInstance().bindDownloadListener(info.getId(),
                            DownloadUtils.getGlobalDownloadListener(DownloadListFileActivity.this));
                    switch (info.getStatus()) {
                        case DownloadHelpers.STATUS_SUCCESS:
                            if (isImageMode) {
                                // Opens the gallery with the whole downloads list and the index of
                                // this bean in that list, not its index within its date group.
                                Intent intent = new Intent("com.hub.browser.gallery");
                                intent.putParcelableArrayListExtra("info", downloads);
                                intent.putExtra("position", downloads.indexOf(info));
                                startActivity(intent);
                                
                            } else {
                                
                                if (info.getMimeType().contains("audio/")) {
                                    
                                    // Audio opens the player with every audio path on this screen
                                    // plus the position of this file among them.
                                    // FLAG_ACTIVITY_NEW_TASK is set on this intent only.
                                    ArrayList<String> audioPaths = getAudioPaths(downloads);
                                    
                                    Intent intent = new Intent("com.hub.browser.audio");
                                    
                                    intent.putExtra("index", getAudioIndex(audioPaths, info));
                                    intent.putExtra("array", audioPaths);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    DownloadHelpers.openDownloadedFile(view.getContext(), info);
                                }
                            }
                            
                            
                            break;
                        // Active statuses, together with the raw code 196, lead to a pause.
                        case DownloadHelpers.STATUS_PENDING:
                        case DownloadHelpers.STATUS_QUEUEING:
                        case DownloadHelpers.STATUS_RUNNING:
                        case DownloadHelpers.STATUS_RETRYING:
                        case 196:
                            // Only a task that has received bytes, has no ETag and is not queued
                            // asks for confirmation first. Every other active task pauses at once
                            // with the same pauseDownloads call.
                            if (TextUtils.isEmpty(info.getEtag())
                                    && info.getDownloadedSize() > 0
                                    && info.getStatus() != DownloadHelpers.STATUS_QUEUEING) {
                                // no support range
                                new CustomDialog.Builder(DownloadListFileActivity.this)
                                        .setMessage(R.string.download_pause_confirm)
                                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                Log.i(tag, "status running, pause download");
                                                DownloadManager.getInstance().pauseDownloads(new int[]{info.getId()});
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                Log.i(tag, "status running, pause download");
                                DownloadManager.getInstance().pauseDownloads(new int[]{info.getId()});
                            }
                            
                            break;
                        // Paused, failed and the raw code 195 all resume the same task id. Any
                        // status not listed in this switch does nothing on click.
                        case DownloadHelpers.STATUS_PAUSED:
                        case 195:
                        case DownloadHelpers.STATUS_FAILED:
                            Log.i(tag, "status paused or failed, resume download");
                            DownloadManager.getInstance().resumeDownload(info.getId());
                            break;
                    }
                }
            }
        };
        lv_download_list.setOnItemClickListener(itemClickListener);
        
        
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is looked up as in the click handler, except that list mode skips the
                // holder check.
                DownloadBean info;
                if (isImageMode) {
                    
                    Object tag = view.getTag();
                    if (!(tag instanceof DownloadImageGirdAdapter.ImageViewHolder)) {
                        return false;
                    }
                    DownloadImageGirdAdapter.ImageViewHolder holder = (DownloadImageGirdAdapter.ImageViewHolder) tag;
                    info = groupedDownloads.get(holder.mode).get(position);
                } else {
                    info = downloads.get(position);
                }
                
                if (info == null) {
                    return false;
                }
                // In edit mode the long press opens nothing, yet it is still consumed by the
                // return true below, so no click follows it.
                if (!isEditMode) {
                    final MenuDialog dialog = new MenuDialog(DownloadListFileActivity.this);
                    final List<String> menuItems = new ArrayList<>();
                    menuItems.add(getString(R.string.base_delete));
                    menuItems.add(getString(R.string.base_rename));
                    menuItems.add(getString(R.string.base_share));
                    menuItems.add(getString(R.string.base_details));
                    
                    // touchX and touchY were set by touchListener earlier in this same gesture.
                    // That listener returns false, so it runs before the list detects the long
                    // press.
                    dialog.showItems(view, touchX, touchY, menuItems,
                            // 点击事件
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Actions are matched by the label text of the tapped item, so
                                    // the menuItems strings and these comparisons must match. Only
                                    // the delete, rename, share and details labels are added
                                    // above.
                                    if (menuItems.get(position).equals(getString(R.string.download_redownload))) {
                                        DownloadManager.getInstance().bindDownloadListener(info.getId(),
                                                DownloadUtils.getGlobalDownloadListener(DownloadListFileActivity.this));
                                        DownloadManager.getInstance().restartDownload(info.getId());
                                    } else if (menuItems.get(position).equals(getString(R.string.web_menu_copy_link))) {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData url = ClipData.newPlainText("copy_link", info.getUrl());
                                        cm.setPrimaryClip(url);
                                        XToast.showToast(R.string.download_copy_success);
                                    } else if (menuItems.get(position).equals(getString(R.string.base_delete))) {
                                        // Marks only this bean, because showDeleteDialog deletes
                                        // every selected bean. The cancel button of that dialog
                                        // clears the mark again outside edit mode.
                                        info.setSelected(true);
                                        showDeleteDialog();
                                    } else if (menuItems.get(position).equals(getString(R.string.base_rename))) {
                                        showRenameDialog(info);
                                    } else if (menuItems.get(position).equals(getString(R.string.base_details))) {
                                        showFileDetails(info);
                                    } else if (menuItems.get(position).equals(getString(R.string.base_share)) && info.getFilePath() != null) {
                                        CommonUtils.shareDownload(DownloadListFileActivity.this,
                                                "",
                                                Uri.parse(info.getFilePath()).getPath(),
                                                info.getMimeType(), null);
                                    }
                                }
                            });
                }
                return true;
            }
        };
        lv_download_list.setOnItemLongClickListener(itemLongClickListener);
        
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reacts in edit mode, where onBackPressed leaves edit mode instead of
                // closing the screen.
                if (isEditMode) {
                    onBackPressed();
                }
            }
        });
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        
        if (iv_tool_bar_left != null && iv_tool_bar_right != null) {
            iv_tool_bar_left.setOnClickListener(new BackClickListener(DownloadListFileActivity.this));
            iv_tool_bar_right.setOnClickListener(new SelectAllClickListener(DownloadListFileActivity.this));
        }
        
        // The empty view depends on the raw list. The right toolbar button depends on the adapter
        // count, which in image mode counts date groups, so a list with no successful items still
        // disables it.
        v_download_empty.setVisibility(downloads == null || downloads.size() == 0 ? View.VISIBLE : View.GONE);
        if (listAdapter != null && listAdapter.getCount() > 0) {
            iv_tool_bar_right.setEnabled(true);
        } else {
            iv_tool_bar_right.setEnabled(false);
        }
    }
    
    @Override
    public void onEvent(EventInfo info) {
        // Handles a deletion made in the gallery. The event object must be the Integer task id.
        // The matching bean is removed from downloads and then from the group that holds it.
        if (info.getId() == EventConstants.EVT_GALLERY_DELETE && isImageMode) {
            DownloadBean fileInfo = null;
            for (int k = 0; k < downloads.size(); k++) {
                DownloadBean managerInfo = downloads.get(k);
                if (info.getObj() instanceof Integer && managerInfo.getId() == (int) info.getObj()) {
                    fileInfo = managerInfo;
                    downloads.remove(managerInfo);
                    break;
                }
            }
            if (fileInfo != null) {
                for (int k = 0; k < groupedDownloads.size(); k++) {
                    // A group left empty is removed, and k steps back so the group that slides
                    // into its slot is still checked.
                    if (groupedDownloads.get(k).remove(fileInfo) && groupedDownloads.get(k).isEmpty()) {
                        groupedDownloads.remove(k);
                        k--;
                    }
                }
            }
            // Redraws whether or not a matching bean was found.
            listAdapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * 下载详情对话框
     *
     * @param info
     */
    private void showFileDetails(DownloadBean info) {
        // Null beans are ignored. A missing name shows the missing-title string, and a null path
        // shows the load-failed string. The size comes from the total size and the date from the
        // creation time, with seconds.
        if (info == null) {
            return;
        }
        View detailsView = View.inflate(DownloadListFileActivity.this, R.layout.bh, null);
        
        TextView tv_name = (TextView) detailsView.findViewById(R.id.ry);
        TextView tv_data = (TextView) detailsView.findViewById(R.id.ru);
        TextView tv_date = (TextView) detailsView.findViewById(R.id.rx);
        TextView tv_path = (TextView) detailsView.findViewById(R.id.rw);
        
        tv_name.setText(TextUtils.isEmpty(info.getFileName())
                ? android.support.design.util.AppUtils.INSTANCE.getString(R.string.download_missing_title) : info.getFileName());
        tv_data.setText(DownloadHelpers.formatFileSize(info.getTotalSize()));
        tv_date.setText(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss", info.getCreateTime()));
        tv_path.setText(info.getFilePath() != null ? Uri.parse(info.getFilePath()).getPath()
                : android.support.design.util.AppUtils.INSTANCE.getString(R.string.main_hot_load_failed));
        
        new CustomDialog.Builder(DownloadListFileActivity.this)
                .setView(detailsView)
                .setViewScrollSupport()
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    /**
     * 获取专辑路径
     *
     * @param context
     * @param file
     * @return
     */
    private Uri getAlbumArtUri(Context context, String file) {
        Uri uri = null;
        Cursor cursor = null;
        // Resolves the file URI to a local path and looks that path up in the external audio media
        // table by its DATA column. It then appends the album_id of the row to the album-art
        // content URI. It returns null when nothing matches or any step throws, and the cursor is
        // closed on each of those paths.
        try {
            
            String path = FileUtils.uri2File(DownloadListFileActivity.this, Uri.parse(file)).getAbsolutePath();
            
            Uri curl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_id", "album_id"};
            String selection = MediaStore.Audio.Media.DATA + "=? ";
            String[] selectionArgs = new String[]{path};
            cursor = context.getContentResolver().query(curl, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                long state = cursor.getLong(cursor.getColumnIndex("album_id"));
                uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), state);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }
    
    
    @Override
    public void onBackPressed() {
        // With no list there are no selections to clear, so back just closes.
        if (downloads == null) {
            finish();
            return;
        }
        // Leaving edit mode clears every selection, restores the back icon, hides the bottom bar,
        // resets the list padding to zero and plays the bar animation. Outside edit mode, back
        // closes the activity.
        if (isEditMode) {
            for (DownloadBean managerInfo : downloads) {
                managerInfo.setSelected(false);
            }
            isEditMode = false;
            listAdapter.notifyDataSetChanged();
            iv_tool_bar_left.setImageDrawable(android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.settings_back_icon));
            // clearAnimation stops any bar animation still running before the view is hidden.
            ly_download_bottom_bar.clearAnimation();
            ly_download_bottom_bar.setVisibility(View.GONE);
            lv_download_list.setPadding(0, 0, 0, 0);
            ly_download_bottom_bar.startAnimation(AnimationUtils.loadAnimation(DownloadListFileActivity.this,
                    R.anim.n));
            
        } else {
            finish();
        }
    }
    
    /**
     * 显示重命名对话框
     *
     * @param downloadfile
     */
    private void showRenameDialog(final DownloadBean downloadfile) {
        // The name is first shown as plain text, and tapping it swaps in the editor. OK with an
        // empty or blank name only closes the dialog.
        View renameView = View.inflate(DownloadListFileActivity.this, R.layout.bi, null);
        final TextView tv_name = (TextView) renameView.findViewById(R.id.rv);
        final EditText et_name = (EditText) renameView.findViewById(R.id.d2);
        
        et_name.setText(downloadfile.getFileName());
        tv_name.setText(downloadfile.getFileName());
        et_name.setSelection(et_name.getText().length());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the base name up to the last dot: "clip.final.mp4" selects "clip.final".
                // A name with no dot, or with a dot only at index 0 such as ".nomedia", selects
                // everything.
                int index = et_name.getEditableText().toString().lastIndexOf('.');
                if (index > 0) {
                    et_name.setSelection(0, index);
                } else {
                    et_name.selectAll();
                }
                tv_name.setVisibility(View.GONE);
                et_name.setVisibility(View.VISIBLE);
                et_name.requestFocus();
                android.support.design.util.AppUtils.INSTANCE.showKeyboard(et_name);
            }
        });
        new CustomDialog.Builder(DownloadListFileActivity.this)
                .setTitle(R.string.base_rename)
                .setView(renameView)
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // The dialog closes before the rename is attempted, so a failed rename
                        // just ends with nothing changed.
                        dialog.dismiss();
                        String name = et_name.getText().toString().trim();
                        if (downloadfile != null && !TextUtils.isEmpty(name)) {
                            String filePath = downloadfile.getFilePath();
                            // Paths that contain the fixed video-folder fragment are renamed only
                            // in the task record, with the flag false. Other files are renamed on
                            // disk first, and the record, bean and path are updated only when that
                            // rename succeeds.
                            if (filePath.contains("Android/data/com.hub.browser/files/video")) {
                                DownloadManager.getInstance().renameTask(downloadfile.getId(), name, false);
                                EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_RENAME);
                                downloadfile.setFileName(name);
                            } else {
                                File file = android.support.design.util.AppUtils.INSTANCE.getFileFromUri((Activity) et_name.getContext(), Uri.parse(filePath));
                                if (file != null && file.exists()) {
                                    if (FileUtils.renameFileName(file.getAbsolutePath(), name)) {
                                        DownloadManager.getInstance().renameTask(downloadfile.getId(), name, true);
                                        EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_RENAME);
                                        downloadfile.setFileName(name);
                                        int start = filePath.lastIndexOf("/");
                                        filePath = filePath.substring(0, start + 1) + name;
                                        downloadfile.setFilePath(filePath);
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            }
                            
                            // Puts the bean back at the index of each entry with the same id, so
                            // the list keeps its length and order.
                            if (downloads != null && downloads.size() > 0) {
                                
                                for (int k = 0; k < downloads.size(); k++) {
                                    if (downloads.get(k).getId() == downloadfile.getId()) {
                                        downloads.remove(k);
                                        downloads.add(k, downloadfile);
                                    }
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.base_cancel, null)
                .create().show();
    }
    
    /**
     * 显示删除对话框
     */
    void showDeleteDialog() {
        
        // The row in the dialog toggles the checked state of the file option. When checked, files
        // are deleted from storage as well as the task records.
        View dialogView = View.inflate(DownloadListFileActivity.this, R.layout.bg, null);
        final LinearLayout ly_delete_file = (LinearLayout) dialogView.findViewById(R.id.kq);
        final View deleteFileCheck = dialogView.findViewById(R.id.tu);
        ly_delete_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFileCheck.setSelected(!deleteFileCheck.isSelected());
            }
        });
        new CustomDialog.Builder(DownloadListFileActivity.this)
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(dialogView)
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Splits downloads. Each selected bean has its task deleted and, when the
                        // file option is checked and a path exists, its file deleted and the path
                        // passed to the media scanner. Unselected beans are kept in newDownloads
                        // in their order. A failure while deleting one file is logged, and the
                        // loop continues.
                        if (downloads != null) {
                            final ArrayList<DownloadBean> newDownloads = new ArrayList<>();
                            for (DownloadBean mDownload : downloads) {
                                if (mDownload.isSelected()) {
                                    DownloadManager.getInstance().deleteTasks(new int[]{mDownload.getId()});
                                    if (deleteFileCheck.isSelected() && !TextUtils.isEmpty(mDownload.getFilePath())) {
                                        try {
                                            Uri uri = Uri.parse(mDownload.getFilePath());
                                            if (uri != null) {
                                                FileUtils2.deleteFile(new File(uri.getPath()));
                                                MediaScannerConnection.scanFile(BrowserApp.getAppContext(),
                                                        new String[]{
                                                                uri.getPath()}, null, null);
                                            }
                                        } catch (Exception e) {
                                            LogUtils.logError(e);
                                        }
                                    }
                                } else {
                                    newDownloads.add(mDownload);
                                }
                            }
                            EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_LIST_DELETE);
                            dialog.dismiss();
                            // The swap runs on the UI thread 500 ms after the dialog closes.
                            // downloads is replaced, the empty view and a disabled delete button
                            // appear when nothing is left, and edit mode is exited before the
                            // adapter redraws.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    downloads = newDownloads;
                                    if (isImageMode) {
                                        for (int i = 0; i < groupedDownloads.size(); i++) {
                                            List<DownloadBean> thenList = groupedDownloads.get(i);
                                            // retainAll keeps only the beans that also appear in
                                            // newDownloads, using DownloadBean equality. A group
                                            // that becomes empty is removed, and i steps back so
                                            // the next group is not skipped.
                                            boolean modifyFlag = thenList.retainAll(newDownloads);
                                            if (modifyFlag && thenList.size() == 0) {
                                                groupedDownloads.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    if (android.support.design.util.AppUtils.INSTANCE.isListEmpty(downloads)) {
                                        v_download_empty.setVisibility(View.VISIBLE);
                                    }
                                    if (android.support.design.util.AppUtils.INSTANCE.isListEmpty(downloads)) {
                                        iv_tool_bar_right.setEnabled(false);
                                    }
                                    if (isEditMode) {
                                        onBackPressed();
                                    }
                                    listAdapter.notifyDataSetChanged();
                                }
                            }, 500);
                            
                        }
                    }
                })
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // Clears the single mark set by the long-press delete. In edit mode the
                        // user's selection is kept.
                        if (!isEditMode && downloads != null) {
                            for (DownloadBean mDownload : downloads) {
                                mDownload.setSelected(false);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
        
    }
    
    
    @Override
    public void onNightMode() {
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only image mode depends on screen size: the grid config is refreshed and the rows are
        // rebound so each grid gets the new column width.
        if (isImageMode) {
            gridConfig.refresh(DownloadListFileActivity.this);
            listAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Reads the artist tag off the UI thread and stores it on the bean, so later binds show it
     * without another task. holder is the row that started the task. The row can be recycled for
     * another file in the meantime, so onPostExecute writes the text only if the indicator tag of
     * the row is still this same bean.
     */
    private class AudioArtistTask extends AsyncTask<DownloadBean, Object, DownloadBean> {
        
        private DownloadHolder holder;
        private Context context;
        
        public AudioArtistTask(Context context, DownloadHolder holder) {
            this.holder = holder;
            this.context = context;
        }
        
        @Override
        protected DownloadBean doInBackground(DownloadBean... params) {
            if (isCancelled()) {
                return null;
            }
            DownloadBean info = params[0];
            // The bean is modified on the background thread, and that cached value is what
            // bindFileIcon checks before starting a new task.
            info.artist = getAudtioArtist(context, info.getFilePath());
            return info;
        }
        
        @Override
        protected void onPostExecute(DownloadBean downloadBean) {
            super.onPostExecute(downloadBean);
            if (null != downloadBean && !TextUtils.isEmpty(downloadBean.artist)
                    && holder.iv_download_list_item.getTag() == downloadBean) {
                holder.tv_download_video_time.setText(downloadBean.artist);
            }
        }
        
    }
    
    /**
     * Follows the same pattern as AudioArtistTask for the formatted duration, cached in the
     * videoTime field of the bean. The recycled-row check in onPostExecute works the same way.
     */
    private class VideoTimeTask extends AsyncTask<DownloadBean, Object, DownloadBean> {
        
        private DownloadHolder holder;
        private Context context;
        
        public VideoTimeTask(Context context, DownloadHolder holder) {
            this.holder = holder;
            this.context = context;
        }
        
        @Override
        protected DownloadBean doInBackground(DownloadBean... params) {
            if (isCancelled()) {
                return null;
            }
            DownloadBean info = params[0];
            info.videoTime = getVideoTime(context, info.getFilePath());
            return info;
        }
        
        @Override
        protected void onPostExecute(DownloadBean downloadBean) {
            super.onPostExecute(downloadBean);
            if (null != downloadBean && !TextUtils.isEmpty(downloadBean.videoTime)
                    && holder.iv_download_list_item.getTag() == downloadBean) {
                holder.tv_download_video_time.setText(downloadBean.videoTime);
            }
        }
        
    }
    
    /**
     * Returns the artist metadata, or null when the source cannot be read or has no artist tag.
     * The retriever is released in finally, and errors from release are only printed.
     */
    public static String getAudtioArtist(Context context, String path) {
        String time = null;
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(context, Uri.parse(path));
            
            time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (media != null) {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }
    
    /**
     * Returns the duration formatted by DateUtils, or an empty string on failure.
     * MediaPlayer.create returns null when it cannot open the file, and the exception that follows
     * is caught. The player is released in finally whenever one was created.
     */
    public static String getVideoTime(Context context, String path) {
        String time = "";
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(context, Uri.parse(path));
            
            time = DateUtils.formatTime((long) player.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return time;
    }
    
    /**
     * Serves both modes from the same activity fields: in list mode a row is one bean, and in
     * image mode a row is one date group drawn as a grid. The headers for the sticky list come
     * from getHeaderId and getHeaderView below.
     */
    public class DownloadListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        
        /**
         * Distance that rows slide out when not in edit mode. getView flips its sign when
         * android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() is true.
         */
        final float translationDistance;
        
        public DownloadListAdapter() {
            translationDistance = android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.fi);
        }
        
        @Override
        public int getCount() {
            // Image mode also needs downloads to be non-empty before it counts groups.
            if (downloads == null || downloads.size() == 0) {
                return 0;
            }
            if (isImageMode) {
                return groupedDownloads.size();
            }
            return downloads.size();
        }
        
        @Override
        public Object getItem(int position) {
            if (downloads == null) {
                return null;
            }
            if (isImageMode) {
                return groupedDownloads.get(position);
            }
            return downloads.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public int getViewTypeCount() {
            // Android expects each view type to be at least 0 and below this count. Types run from
            // 1 to 4, so the count is 5.
            return ITEM_AUDIO + 1;
        }
        
        @Override
        public int getItemViewType(int position) {
            // The type is chosen from the prefix of the mime type; an empty mime or an unmatched
            // prefix gives ITEM_DEFAULT.
            DownloadBean info = downloads.get(position);
            if (!TextUtils.isEmpty(info.getMimeType())) {
                if (info.getMimeType().startsWith("video/")) {
                    return ITEM_VIDEO;
                }
                if (info.getMimeType().startsWith("image/")) {
                    return ITEM_IMAGE;
                }
                if (info.getMimeType().startsWith("audio/")) {
                    return ITEM_AUDIO;
                }
            }
            return ITEM_DEFAULT;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Each case inflates its own layout the first time and otherwise reuses the holder
            // stored in the view tag.
            int type = getItemViewType(position);
            
            switch (type) {
                case ITEM_DEFAULT: {
                    DownloadHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dd, parent, false);
                        holder = new DownloadHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (DownloadHolder) convertView.getTag();
                    }
                    
                    // Binds the name with the missing-title fallback, the icon and the size. The
                    // indicator is then tagged with the bean, which is what the async tasks
                    // compare against before writing.
                    DownloadBean curInfo = downloads.get(position);
                    holder.tv_download_file.setText(TextUtils.isEmpty(curInfo.getFileName())
                            ? android.support.design.util.AppUtils.INSTANCE.getString(R.string.download_missing_title) : curInfo.getFileName());
                    // 更新图标
                    bindFileIcon(holder, curInfo);
                    holder.iv_download_list_item.setTag(curInfo);
                    holder.tv_download_bytes.setText(DownloadHelpers.formatFileSize(curInfo.getTotalSize()));
                    
                    ObjectAnimator animator;
                    if (curInfo.isSelected()) {
                        holder.iv_download_list_item.setSelected(true);
                    } else {
                        holder.iv_download_list_item.setSelected(false);
                    }
                    LinearLayout ll_download_list = holder.ll_download_list;
                    // Rows rest shifted by translationDistance outside edit mode and at zero
                    // inside it. A row already in its target state returns without animating.
                    // Otherwise a 200 ms slide moves it, e.g. on entering edit mode a row at 40 px
                    // animates from 40 to 0.
                    if (isEditMode) {
                        if (ll_download_list.getTranslationX() == 0) {
                            return convertView;
                        }
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", ll_download_list.getTranslationX(), 0);
                        animator.setDuration(200);
                        animator.addListener(new DefaultEditListener(this));
                        
                    } else {
                        if (ll_download_list.getTranslationX() != 0) {
                            return convertView;
                        }
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", 0,
                                android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? -translationDistance : translationDistance);
                        animator.setDuration(200);
                        animator.addListener(new DefaultNormalListener(this));
                    }
                    animator.start();
                }
                break;
                // Same steps as the default row, but with the video layout and the video animator
                // listeners.
                case ITEM_VIDEO: {
                    DownloadHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.de, parent, false);
                        holder = new DownloadHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (DownloadHolder) convertView.getTag();
                    }
                    
                    DownloadBean curInfo = downloads.get(position);
                    holder.tv_download_file.setText(TextUtils.isEmpty(curInfo.getFileName())
                            ? android.support.design.util.AppUtils.INSTANCE.getString(R.string.download_missing_title) : curInfo.getFileName());
                    // 更新图标
                    bindFileIcon(holder, curInfo);
                    holder.iv_download_list_item.setTag(curInfo);
                    holder.tv_download_bytes.setText(DownloadHelpers.formatFileSize(curInfo.getTotalSize()));
                    
                    ObjectAnimator animator;
                    if (curInfo.isSelected()) {
                        holder.iv_download_list_item.setSelected(true);
                    } else {
                        holder.iv_download_list_item.setSelected(false);
                    }
                    LinearLayout ll_download_list = holder.ll_download_list;
                    if (isEditMode) {
                        if (ll_download_list.getTranslationX() == 0) {
                            return convertView;
                        }
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", ll_download_list.getTranslationX(), 0);
                        animator.setDuration(200);
                        animator.addListener(new VideoEditListener(this));
                        
                    } else {
                        if (ll_download_list.getTranslationX() != 0) {
                            return convertView;
                        }
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", 0,
                                android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? -translationDistance : translationDistance);
                        animator.setDuration(200);
                        animator.addListener(new VideoNormalListener(this));
                    }
                    animator.start();
                }
                break;
                case ITEM_IMAGE: {
                    GalleryHolder holder;
                    
                    // Grids are built in code, not inflated. The shared listeners go on each grid,
                    // so a cell click runs the same handlers as a list row. The grid itself
                    // becomes the row view, with the holder as its tag.
                    if (convertView == null) {
                        holder = new GalleryHolder();
                        Context context = parent.getContext();
                        holder.gridView = new GalleryGridView(context);
                        holder.gridView.setHorizontalScrollBarEnabled(false);
                        holder.gridView.setVerticalScrollBarEnabled(false);
                        holder.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        holder.gridView.setHorizontalSpacing(0);
                        holder.gridView.setVerticalSpacing(0);
                        holder.gridView.setNumColumns(GridView.AUTO_FIT);
                        holder.gridView.setColumnWidth(gridConfig.columnWidth);
                        holder.gridView.setSelector(android.R.color.transparent);
                        holder.gridView.setCacheColorHint(ContextCompat.getColor(context, android.R.color.transparent));
                        DownloadImageGirdAdapter adapter = new DownloadImageGirdAdapter();
                        holder.gridView.setAdapter(adapter);
                        
                        // Each side gets half of gridConfig.padding.
                        int pd = gridConfig.padding / 2;
                        holder.gridView.setPadding(pd, pd, pd, pd);
                        holder.gridView.setOnItemClickListener(itemClickListener);
                        holder.gridView.setOnItemLongClickListener(itemLongClickListener);
                        holder.gridView.setOnTouchListener(touchListener);
                        
                        convertView = holder.gridView;
                        convertView.setTag(holder);
                        
                    } else {
                        holder = (GalleryHolder) convertView.getTag();
                    }
                    List<DownloadBean> thenList = groupedDownloads.get(position);
                    // The column width is reapplied on every bind, so recycled grids pick up a
                    // width that refresh recomputed after a configuration change.
                    holder.gridView.setColumnWidth(gridConfig.columnWidth);
                    
                    DownloadImageGirdAdapter adapter = (DownloadImageGirdAdapter) holder.gridView.getAdapter();
                    // The click handlers find a cell through holder.mode in groupedDownloads, so
                    // the group index passed here must match that lookup.
                    adapter.setCheckable(isEditMode);
                    adapter.setData(thenList, position);
                }
                break;
                case ITEM_AUDIO: {
                    DownloadHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.db, parent, false);
                        holder = new DownloadHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (DownloadHolder) convertView.getTag();
                    }
                    
                    DownloadBean curInfo = downloads.get(position);
                    holder.tv_download_file.setText(TextUtils.isEmpty(curInfo.getFileName())
                            ? android.support.design.util.AppUtils.INSTANCE.getString(R.string.download_missing_title) : curInfo.getFileName());
                    // 更新图标
                    bindFileIcon(holder, curInfo);
                    holder.iv_download_list_item.setTag(curInfo);
                    holder.tv_download_bytes.setText(DownloadHelpers.formatFileSize(curInfo.getTotalSize()));
                    
                    ObjectAnimator animator;
                    if (curInfo.isSelected()) {
                        holder.iv_download_list_item.setSelected(true);
                    } else {
                        holder.iv_download_list_item.setSelected(false);
                    }
                    LinearLayout ll_download_list = holder.ll_download_list;
                    if (isEditMode) {
                        if (ll_download_list.getTranslationX() == 0) {
                            return convertView;
                        }
                        // The audio row also hides one extra view by id while in edit mode and
                        // shows it again outside edit mode.
                        holder.itemView.findViewById(R.id.gp).setVisibility(View.GONE);
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", ll_download_list.getTranslationX(), 0);
                        animator.setDuration(200);
                        animator.addListener(new AudioEditListener(this));
                        
                    } else {
                        if (ll_download_list.getTranslationX() != 0) {
                            return convertView;
                        }
                        holder.itemView.findViewById(R.id.gp).setVisibility(View.VISIBLE);
                        animator = ObjectAnimator.ofFloat(ll_download_list, "translationX", 0,
                                android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? -translationDistance : translationDistance);
                        animator.setDuration(200);
                        animator.addListener(new AudioNormalListener(this));
                    }
                    animator.start();
                }
                break;
            }
            
            return convertView;
            
        }
        
        /**
         * 绑定图标
         */
        private void bindFileIcon(DownloadHolder holder, DownloadBean info) {
            // Picks the icon from the mime type: first a fixed order of prefix checks, then exact
            // matches. An empty mime type or no match gives the unknown icon. Video and audio also
            // fill the secondary text, from cached values or from a background task.
            if (!TextUtils.isEmpty(info.getMimeType())) {
                if (info.getMimeType().startsWith("image/")) {
                    
                    ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_image_icon);
                    return;
                }
                if (info.getMimeType().startsWith("application/vnd.android")) {
                    
                    // Reads the icon from the package file at the path part of the URI, and falls
                    // back to the default apk icon when none is parsed.
                    String filePath = Uri.parse(info.getFilePath()).getPath();
                    Drawable localDrawable = FileUtils.parseApkIcon(DownloadListFileActivity.this, filePath);
                    if (localDrawable == null) {
                        holder.iv_download_type.setImageResource(R.drawable.download_apk_icon);
                    } else {
                        holder.iv_download_type.setImageDrawable(localDrawable);
                    }
                    return;
                }
                if (info.getMimeType().startsWith("text/")) {
                    
                    ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_txt_icon);
                    return;
                }
                if (info.getMimeType().startsWith("video/")) {
                    
                    // Glide loads an image from the file URI of the video, and the video icon
                    // serves as both placeholder and error image.
                    com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide.with(holder.iv_download_type.getContext())
                            .load(Uri.parse(info.getFilePath()));
                    requestBuilder.placeholder(R.drawable.download_video_icon);
                    requestBuilder.error(R.drawable.download_video_icon);
                    requestBuilder.into(holder.iv_download_type);
                    // A task starts only while the cached value is empty. A failed lookup leaves
                    // it empty, so the next bind tries again.
                    if (TextUtils.isEmpty(info.videoTime)) {
                        new VideoTimeTask(DownloadListFileActivity.this, holder).execute(info);
                    }
                    if (holder.tv_download_video_time != null
                            && !TextUtils.isEmpty(info.videoTime)) {
                        holder.tv_download_video_time.setText(info.videoTime);
                    }
                    return;
                }
                if (info.getMimeType().startsWith("audio/")) {
                    
                    // The album-art URI is null when the media table has no row for the file.
                    Uri albumArtUri = getAlbumArtUri(DownloadListFileActivity.this, info.getFilePath());
                    com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide.with(holder.iv_download_type.getContext())
                            .load(albumArtUri);
                    requestBuilder.placeholder(R.drawable.ic_download);
                    requestBuilder.error(R.drawable.ic_download);
                    requestBuilder.into(holder.iv_download_type);
                    if (TextUtils.isEmpty(info.artist)) {
                        new AudioArtistTask(DownloadListFileActivity.this, holder).execute(info);
                    }
                    if (holder.tv_download_video_time != null
                            && !TextUtils.isEmpty(info.artist)) {
                        holder.tv_download_video_time.setText(info.artist);
                    }
                    return;
                }
                // Archive types are matched exactly, so variants not listed here fall through to
                // the later checks.
                if (info.getMimeType().equals("application/x-compressed")
                        || info.getMimeType().equals("application/x-gzip")
                        || info.getMimeType().equals("multipart/x-gzip")
                        || info.getMimeType().equals("application/zip")) {
                    
                    ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_zip_icon);
                    return;
                }
                if (info.getMimeType().equals("application/pdf")) {
                    
                    ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_pdf_icon);
                    return;
                }
                if (info.getMimeType().equals("application/msword")) {
                    
                    ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_word_icon);
                    return;
                }
            }
            ImageUtils.loadResource(holder.iv_download_type, R.drawable.download_unknow_icon);
        }
        
        @Override
        public long getHeaderId(int position) {
            // Groups rows by the hash of their creation-date string, so rows with the same date
            // share a header. A download that is not successful in list mode, or a position at or
            // past the size of downloads, gets 0. Example: two successful items from the same day
            // return equal ids, and a running one returns 0.
            if (downloads != null && position < downloads.size()) {
                DownloadBean info = downloads.get(position);
                if (isImageMode || info.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                    String date;
                    if (isImageMode) {
                        date = DateUtils.getCurrentDate(groupedDownloads.get(position).get(0).getCreateTime());
                    } else {
                        date = DateUtils.getCurrentDate(downloads.get(position).getCreateTime());
                    }
                    return date.hashCode();
                }
            }
            return 0;
            
        }
        
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (downloads == null) {
                return null;
            }
            DownloadListFragment.HeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cx, parent, false);
                holder = new DownloadListFragment.HeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadListFragment.HeaderHolder) convertView.getTag();
            }
            DownloadBean downloadInfo;
            if (isImageMode) {
                // In image mode the header date is taken from the first bean of the group.
                downloadInfo = groupedDownloads.get(position).get(0);
            } else {
                downloadInfo = downloads.get(position);
            }
            long headerId = getHeaderId(position);
            // An id of 0 shows the downloading label instead of a date.
            if (headerId == 0) {
                holder.tv_date.setText(R.string.download_status_downloading);
            } else {
                holder.tv_date.setText(DateUtils.getCurrentDate(downloadInfo.getCreateTime()));
            }
            return convertView;
        }
    }
    
    // ================= holder =========================//
    public static class GalleryHolder {
        
        /**
         * The grid serves as the row view and is the only content of the holder.
         */
        GalleryGridView gridView;
    }
    
    
    public static class DownloadHolder {
        
        /**
         * Kept so the audio case of getView can find an extra view in the row by id.
         */
        View itemView;
        @Bind(R.id.k9)
        public LinearLayout ll_download_list;
        @Bind(R.id.h2)
        public ImageView iv_download_list_item;
        @Bind(R.id.ru)
        public TextView tv_download_bytes;
        @Bind(R.id.rv)
        public TextView tv_download_file;
        @Bind(R.id.h3)
        public ImageView iv_download_type;
        @Bind(R.id.s1)
        TextView tv_download_video_time;
        
        /**
         * Binds the row views and starts the content shifted by the same dimension the adapter
         * uses, negated in RTL locales. A fresh row therefore already sits in the non-edit
         * position, and getView skips the slide for it.
         */
        public DownloadHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                ll_download_list.setTranslationX(-android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.fi));
            } else {
                ll_download_list.setTranslationX(android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.fi));
            }
        }
    }
    
    
}
