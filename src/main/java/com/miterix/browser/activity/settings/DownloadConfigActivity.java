/*
 * Shows and edits the download directory and the number of downloads allowed to run at once, both
 * kept through SettingsHelper. The task count is stored zero-based and shown one higher. Picking a
 * count in the dialog saves it, updates the row and pushes the new limit to DownloadManager.
 * Choosing a directory first requests storage permission and then opens SelectFileActivity, and
 * onResume re-reads the directory so the row shows whatever is stored when the screen comes back
 * to the front.
 */
package com.miterix.browser.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.activity.download.SelectFileActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.view.settings.SettingsItemView;
import com.miterix.downloader.DownloadManager;

public class DownloadConfigActivity extends BaseActivity {
    @Bind(R.id.t4)
    TextView tv_title_settings;

    @Bind(R.id.gc)
    SettingsItemView item_settings_view_download_path;

    @Bind(R.id.gd)
    SettingsItemView item_settings_view_download_task_num;

    @Bind(R.id.gq)
    ImageView iv_back_settings;

    @Override
    public int getLayoutId() {
        return R.layout.ab;
    }

    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void initView(View view) {
        // These four labels are the choices that the task-count dialog later lists through
        // getItemChildList.
        item_settings_view_download_task_num.setItemChildArray(new String[]{"1", "2", "3", "4"});
        item_settings_view_download_path.setSubText(SettingsHelper.getDownloadDir().getAbsolutePath());
        // The stored count is written back through its own setter before the row text is built
        // from it.
        SettingsHelper.setDownloadTaskNum(SettingsHelper.getDownloadTaskNum());
        // The stored value is zero-based, so a stored 1 is shown as "2".
        item_settings_view_download_task_num.setDescTxt(String.valueOf(SettingsHelper.getDownloadTaskNum() + 1));
        tv_title_settings.setText(R.string.base_download);
    }

    @OnClick({R.id.gq, R.id.gc, R.id.gd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gq:
                finish();
                break;
            case R.id.gc:
                // Both storage permissions are requested together; only onGranted opens the folder
                // picker, and a denial leaves the screen as it was.
                PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(DownloadConfigActivity.this, SelectFileActivity.class));
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            case R.id.gd:
                CustomDialog.Builder checkBuild = new CustomDialog.Builder(DownloadConfigActivity.this);
                checkBuild.setNegativeButton(R.string.settings_dialog_cancel, null);
                checkBuild.setRecyclerData(item_settings_view_download_task_num.getItemChildList("download_task_num"), new CustomDialog.OnItemClick() {
                    @Override
                    public void onItemClick(InDialogListItem child) {
                        // The chosen child's id is saved unchanged as the zero-based count; for
                        // example, id 2 stores 2, shows "3" and sets a limit of 3 running tasks.
                        int taskNum = child.getId();
                        SettingsHelper.setDownloadTaskNum(taskNum);
                        item_settings_view_download_task_num.setDescTxt(String.valueOf(taskNum + 1));
                        // Besides being saved, the new limit goes to the running DownloadManager
                        // right away.
                        DownloadManager.getInstance().setMaxTaskNum(taskNum + 1);
                    }
                });
                checkBuild.create().show();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the refresh when the view field has not been bound yet at the time
        // onResume runs.
        if (item_settings_view_download_path != null)
            item_settings_view_download_path.setSubText(SettingsHelper.getDownloadDir().getAbsolutePath());
    }
}
