/*
 * Lets the user browse folders and pick the download directory. With more than one storage volume,
 * the list starts at the volume roots and no path is chosen yet; otherwise it starts inside the
 * base path. Tapping a folder descends into it and lists its visible subfolders. Tapping a
 * removable volume root first asks for confirmation. Back climbs one level, returns to the volume
 * roots, or closes the screen. OK saves currentPath to settings and the download manager.
 * currentPath, currentFiles and storageRoots are shared by these handlers, and onBackPressed
 * compares currentFiles with storageRoots by reference to know the roots are on screen.
 */
package com.miterix.browser.activity.download;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.utils.StorageUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.rd)
    TextView tv_cancle;

    @Bind(R.id.so)
    TextView tv_ok;

    @Bind(R.id.km)
    ListView lv_filepath;

    @Bind(R.id.t4)
    TextView tv_title_settings;
    FileListAdapter fileAdapter;

    /**
     * Holds the same list object as currentFiles while the volume roots are shown; it stays empty
     * when only one volume exists.
     */
    private List<File> storageRoots = new ArrayList<>();

    /**
     * Null while the volume roots are listed, which makes the OK button do nothing there.
     */
    String currentPath;
    List<File> currentFiles = new ArrayList<>();
    private List<StorageUtils.Volume> volumes = null;

    @Override
    public int getLayoutId() {
        return R.layout.ao;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText("/");

        getLayoutInflater();

        volumes = StorageUtils.getVolume(this);
        // With two volumes, for example internal storage and an SD card, both roots are listed and
        // currentPath stays null.
        if (volumes.size() > 1) {

            for (StorageUtils.Volume volume : volumes) {
                File file = new File(volume.getPath());
                currentFiles.add(file);
            }

            // Aliases the list rather than copying it, which the identity check in onBackPressed
            // relies on.
            storageRoots = currentFiles;

        } else {
            currentPath = FileUtils.getBasePath();
            // getFileList can return null after an exception; the adapter then reports zero rows.
            currentFiles = getFileList(currentPath);
        }

        lv_filepath.setOnItemClickListener(this);
        fileAdapter = new FileListAdapter(currentFiles);
        lv_filepath.setAdapter(fileAdapter);
    }

    @OnClick({R.id.rd, R.id.gq, R.id.so})
    public void onClick(View view) {

        if (view.getId() == R.id.rd) {
            finish();
        } else if (view.getId() == R.id.gq) {
            onBackPressed();
        } else if (view.getId() == R.id.so) {
            // An empty path (roots screen) neither saves nor closes; a path that has since
            // vanished is not saved, but the screen still closes.
            if (!TextUtils.isEmpty(currentPath)) {
                File defaultPath = new File(currentPath);
                if (defaultPath.exists()) {
                    SettingsHelper.setDownloadPath(currentPath);
                    // 更新下载路径
                    DownloadManager.getInstance().setDownloadPath(currentPath);
                    DownloadUtils.updateDownloadPath();
                }
                finish();
            }
        }
    }

    /*
     * 点击文件夹列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only directories react to a tap.
        if (fileAdapter.getFile(position).isDirectory()) {

            String filePath = fileAdapter.getFile(position).getAbsolutePath();

            //点击sd卡时弹出提示
            if (isRemovablePath(filePath)) {

                CustomDialog.Builder builder = new CustomDialog.Builder(this);

                builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                builder.setTitle("");
                builder.setMessage(R.string.dialog_choice_download_sdcard_warning);
                builder.setPositiveButton(R.string.settings_dialog_ok, new SdCardClickListener(this, filePath));
                CustomDialog builderCreate = builder.create();

                builderCreate.show();
            } else {
                // currentFiles is the list the adapter holds, so the position indexes the same
                // entry that was checked above.
                currentPath = currentFiles.get(position).getAbsolutePath();
                tv_title_settings.setText(currentFiles.get(position).getName());
                currentFiles = getFileList(currentPath);
                fileAdapter.setFiles(currentFiles);
            }
        }
    }

    /*
     * 获取当前路径下的文件夹列表
     */
    List<File> getFileList(String filePath) {

        List<File> listFile = null;
        // Keeps only visible directories; hidden entries and plain files are dropped.
        FileFilter dirFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden())
                    return false;
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            }
        };

        // Any exception is logged and null is returned instead of a list.
        try {
            listFile = FileUtils.getFileListByDirPath(filePath, dirFilter);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return listFile;
    }

    /**
     * 判断是否sd卡路径
     */
    private boolean isRemovablePath(String filePath) {
        // Matches only exact volume root paths; with volumes still null the answer is false.
        if (volumes != null) {
            for (StorageUtils.Volume volume : volumes) {
                if (filePath.equals(volume.getPath()) && volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否手机内部存储路径
     */
    private boolean isInternalPath(String filePath) {
        if (volumes != null) {
            for (StorageUtils.Volume volume : volumes) {
                if (filePath.equals(volume.getPath()) && !volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows one row per folder, naming volume roots by their storage type instead of the raw
     * folder name.
     */
    public class FileListAdapter extends BaseAdapter {

        private List<File> files;

        public FileListAdapter(List<File> files) {
            this.files = files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, such as a failed getFileList, yields an empty view.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int arg0) {
            return files.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public File getFile(int position) {
            return files.get(position);
        }

        @Override
        public View getView(int posotion, View contentView, ViewGroup viewGroup) {

            if (contentView == null) {
                contentView = android.support.design.util.AppUtils.INSTANCE.inflateLayout(R.layout.dk);
            }

            TextView filename = (TextView) contentView.findViewById(R.id.s3);
            String filepath = files.get(posotion).getAbsolutePath();
            if (isInternalPath(filepath)) {
                filename.setText(R.string.download_phone_root);
            } else if (isRemovablePath(filepath)) {
                String name = files.get(posotion).getName();
                String label = name;
                try {
                    if (StorageUtils.SDCardMap != null) {
                        // Matches the folder name against the SD card map: key 0 gives the plain
                        // SD card name and key 2 gives that name plus " 2". A later match
                        // overwrites an earlier one.
                        for (Map.Entry<Integer, String> entry : StorageUtils.SDCardMap.entrySet()) {
                            if (TextUtils.equals(name, entry.getValue())) {
                                String sdcardName = android.support.design.util.AppUtils.INSTANCE.getString(R.string.sdcard_name);
                                label = entry.getKey() == 0 ? sdcardName : sdcardName + " " + entry.getKey();
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure the label falls back to the folder name.
                    e.printStackTrace();
                }
                filename.setText(label);
            } else {
                filename.setText(files.get(posotion).getName());
            }
            return contentView;
        }
    }

    /*
     * 返回上一级目录，已在顶层时关闭页面
     */
    @Override
    public void onBackPressed() {
        File oldFile = null;
        String oldPath = null;
        // Parent lookup is skipped on the roots screen, leaving oldPath null.
        if (!TextUtils.isEmpty(currentPath)) {
            oldPath = new File(currentPath).getParent();
            oldFile = new File(currentPath).getParentFile();
        }
        // With several volumes, the screen closes when the roots are showing or the path has no
        // parent; with one volume, it closes at the base path.
        if (storageRoots.size() > 1) {
            if (oldPath == null || oldFile == null || currentFiles == storageRoots) {
                finish();
                return;
            }
        } else {
            if (oldPath == null || oldFile == null || currentPath.equals(FileUtils.getBasePath())) {
                finish();
                return;
            }
        }
        // Backing out of a volume root returns to the roots list and clears the chosen path.
        if ((storageRoots.size() > 1) && (isInternalPath(currentPath) || isRemovablePath(currentPath))) {
            currentFiles = storageRoots;
            fileAdapter.setFiles(currentFiles);
            currentPath = null;
            tv_title_settings.setText("/");
            return;
        }

        // Moves one level up, e.g. from /base/Movies/New to /base/Movies.
        if (!isInternalPath(currentPath) && !isRemovablePath(currentPath)) {
            currentPath = oldPath;
            currentFiles = getFileList(currentPath);
            fileAdapter.setFiles(currentFiles);
        }
        // The title shows "/" when the new level is the base path or a volume root; otherwise it
        // shows the parent folder's name, "Movies" in that example.
        if (oldPath.equals(FileUtils.getBasePath()) || isRemovablePath(currentPath) || isInternalPath(currentPath)) {
            tv_title_settings.setText("/");
        } else {
            String name = oldFile.getName();
            tv_title_settings.setText(name);
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onNightMode() {

    }
}
