/*
 * Lets the user sign in with a Google account, remembers its e-mail in shared preferences, and
 * backs up or restores browser data for that account. initView builds the GoogleApiClient. The
 * sign-in row launches the Google sign-in intent, onActivityResult stores the returned e-mail, and
 * onResume reads it back to switch between signed-in and signed-out views. Once signed in, the
 * backup and restore buttons go through a confirm dialog to startSync, which does the work on a
 * background thread behind a full-screen popup and reports through onSyncFinished on the UI
 * thread. The static isSyncing flag links startSync, onSyncFinished and onBackPressed.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.hub.browser.R;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FavGameItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.SyncSettingItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.DatabaseHelper;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SyncActivity extends BaseActivity {

    @Bind(R.id.gq)
    ImageView iv_back_settings;

    @Bind(R.id.t4)
    TextView tv_title_settings;

    @Bind(R.id.t8)
    TextView tv_user_account;

    @Bind(R.id.t9)
    TextView tv_user_sign_out;


    @Bind(R.id.ra)
    TextView tv_backup_time;

    @Bind(R.id.kt)
    LinearLayout ly_sign_in;

    /**
     * Static, so every instance of this activity shares it; startSync sets it and onSyncFinished
     * clears it.
     */
    private static boolean isSyncing = false;

    /**
     * Replaced on each startSync call; onBackPressed dismisses it while a sync is running.
     */
    private PopupWindow syncPopupWindow;

    private GoogleApiClient googleApiClient;

    /**
     * Re-read from the "sync_saved_email" preference in every onResume; null means no account, and
     * onClick uses that to send backup and restore clicks to sign-in instead.
     */
    private String savedEmail = null;

    private void startSync(final boolean isBackup) {
        // MATCH_PARENT in both directions makes the overlay cover the whole window while the sync
        // runs.
        syncPopupWindow = new PopupWindow(View.inflate(this, R.layout.bs, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        syncPopupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, 0, 0);
        // A call made while another sync is running returns here without starting a second thread.
        if (isSyncing) {
            LogUtils.debug("is syncing, ignore");
            return;
        }
        LogUtils.debug("start sync");
        // Set before the thread starts, so a second tap that reaches startSync meanwhile is turned
        // away above.
        isSyncing = true;
        String email = savedEmail;
        // Only sync for a well-formed e-mail address
        boolean isMatchEmail = false;
        if (!TextUtils.isEmpty(email)) {
            String patternEmail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            isMatchEmail = Pattern.compile(patternEmail).matcher(email).matches();
        }
        if (isMatchEmail) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Background priority keeps the database work from competing with the UI
                        // thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        if (isBackup) {
                            // Each table is cleared before it is filled, so it holds only this
                            // run's snapshot instead of adding rows to the previous one.
                            ConnectionSource connection = DatabaseHelper.getHelper().getConnectionSource();
                            TableUtils.clearTable(connection, BookmarkItem.class);
                            TableUtils.clearTable(connection, AdBlockItem.class);
                            TableUtils.clearTable(connection, SyncSettingItem.class);
                            TableUtils.clearTable(connection, FavGameItem.class);
                            TableUtils.clearTable(connection, BrowserUserItem.class);
                            TableUtils.clearTable(connection, InputRecentItem.class);
                            TableUtils.clearTable(connection, ShortCutItem.class);
                            DatabaseHelper.getHelper().getDao(BookmarkItem.class).create(BookmarkDao.getInstance().getBackupItem());
                            DatabaseHelper.getHelper().getDao(AdBlockItem.class).create(AdBlockDao.getInstance().getBackupItem());
                            // Settings have no backup item of their own, so one is built here,
                            // field by field, from the current SettingsHelper values.
                            SyncSettingItem ssi = new SyncSettingItem();
                            ssi.setPCUA(SettingsHelper.isUaSelected());
                            ssi.setFontIndex(SettingsHelper.getFontSelected());
                            ssi.setFullScreen(SettingsHelper.isFullScreen());
                            ssi.setSlideBackOrForward(SettingsHelper.isSlideEnabled());
                            ssi.setRestoreLastOpenedPage(SettingsHelper.isRecoveryHistoryEnabled());
                            ssi.setToolbarStyle(SettingsHelper.getToolbarStyle());
                            ssi.setYoutubeEnable(SettingsHelper.isYoutubePluginEnabled());
                            DatabaseHelper.getHelper().getDao(SyncSettingItem.class).create(ssi);
                            DatabaseHelper.getHelper().getDao(BrowserUserItem.class).create(BrowserUserDao.getInstance().getBackupItem());
                            DatabaseHelper.getHelper().getDao(InputRecentItem.class).create(BrowsingHistoryManager.getInstance().getBackupItem());
                            DatabaseHelper.getHelper().getDao(ShortCutItem.class).create(ShortCutDao.getInstance().queryAll());
                            uploadBackup(savedEmail);
                        } else {
                            recoverFromCloud(savedEmail);
                        }
                        // Reached only when every step above returns without throwing; any
                        // exception goes to the catch below and is reported as a failure.
                        onSyncFinished(syncPopupWindow, isBackup, true);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                        onSyncFinished(syncPopupWindow, isBackup, false);
                    }
                }
            };
            thread.setName("SyncActivity_276");
            thread.start();
        } else {
            // A missing or malformed e-mail is reported as a failure at once, from the calling
            // thread; onSyncFinished still moves the popup and toast work to the UI thread.
            onSyncFinished(syncPopupWindow, isBackup, false);
        }
    }

    private void onSyncFinished(final PopupWindow popupWindow, final boolean isBackup, final boolean success) {
        // Cleared before the null check, so the flag is reset even when there is no popup to
        // close.
        isSyncing = false;
        if (popupWindow == null) {
            return;
        }
        // Called from the worker thread in startSync, so dismissing the popup and showing the
        // toast are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
                int resId;
                if (success) {
                    // Only a successful run records its time, in epoch milliseconds under
                    // "sync_last_time".
                    SPUtils.put("sync_last_time", System.currentTimeMillis());
                    // One of four messages is chosen: backup or recovery, each either finished or
                    // failed.
                    resId = isBackup ? R.string.sync_backup_finished : R.string.sync_recovery_finished;
                } else {
                    resId = isBackup ? R.string.sync_backup_failed : R.string.sync_recovery_failed;
                }
                XToast.showToast(resId);
            }
        });
    }

    private void recoverFromCloud(String userAccount) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userAccount", userAccount);
    }

    private void showSyncConfirmDialog(final boolean isBackup) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.create();
        // Cancel passes no listener; OK dismisses the dialog and starts the sync in the same
        // direction that picked the title.
        builder.setNegativeButton(R.string.base_cancel, null);
        String dialogTitle = getResources().getString(isBackup ?
                R.string.sync_dialog_backup_confirm : R.string.sync_dialog_recovery_confirm);
        builder.setTitle(dialogTitle);
        builder.setPositiveButton(R.string.settings_dialog_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                dialog.dismiss();
                startSync(isBackup);

            }
        });
        dialog.show();
    }

    @OnClick({R.id.gq, R.id.kt, R.id.ku, R.id.kv, R.id.t9})
    public void onClick(View v) {
        // Backup is the default; only the kv button switches it to a restore.
        boolean isBackup = true;
        switch (v.getId()) {
            case R.id.gq:
                finish();
                break;
            case R.id.kt:
                // Request code 1234 is the one onActivityResult checks for.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 1234);
                break;
            case R.id.ku:
                if (savedEmail == null) {
                    // When no account is stored, a backup or restore click re-enters this method
                    // as if the sign-in row were tapped, which launches sign-in instead.
                    onClick(ly_sign_in);
                } else {
                    showSyncConfirmDialog(isBackup);
                }
                break;
            case R.id.kv:
                if (savedEmail == null) {
                    onClick(ly_sign_in);
                } else {
                    isBackup = false;
                    showSyncConfirmDialog(isBackup);
                }
                break;
            case R.id.t9:
                // Sign-out finishes asynchronously; the callback then removes the stored e-mail
                // and calls onResume directly, which reads null and shows the sign-in row again.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        SPUtils.clear("sync_saved_email");
                        onResume();
                    }
                });
                break;
        }

    }

    private void uploadBackup(final String userAccount) {
        // The path is built from the package name under the app's private databases directory.
        String file = "/data/data/" + getPackageName()
                + "/databases/" + "sync_cache.db";
        // The file is turned into Base64 text so it can go out as a string value next to the
        // account.
        final String content = FileUtils.encodeBase64File(file);
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("bookMarkerFile", content);
            paramsMap.put("userAccount", userAccount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            // A cancelled or failed sign-in leaves the stored e-mail as it was.
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GoogleSignInAccount acct = result.getSignInAccount();
                String email = acct.getEmail();
                LogUtils.debug("sign in email=" + email);
                // The views are not updated here; onResume runs when the activity returns to the
                // foreground after the result and reads this value.
                SPUtils.put("sync_saved_email", email);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a sync runs, back only closes the overlay and the activity stays open.
        if (!isSyncing) {
            super.onBackPressed();
        } else {
            if (syncPopupWindow != null) {
                syncPopupWindow.dismiss();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.at;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText(R.string.settings_sync);
        // requestEmail is what lets onActivityResult read the account's e-mail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // if the connection fails, the screen closes.
        googleApiClientBuilder.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                finish();
            }
        });
        googleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = googleApiClientBuilder.build();
    }


    @Override
    protected void onResume() {
        super.onResume();
        savedEmail = SPUtils.getString("sync_saved_email", null);
        // No stored account shows the sign-in row and hides the account text and sign-out button;
        // a stored account shows the reverse, with the e-mail as the account text.
        if (savedEmail == null) {
            ly_sign_in.setVisibility(View.VISIBLE);
            tv_user_account.setVisibility(View.GONE);
            tv_user_sign_out.setVisibility(View.GONE);
        } else {
            ly_sign_in.setVisibility(View.GONE);
            tv_user_account.setText(savedEmail);
            tv_user_account.setVisibility(View.VISIBLE);
            tv_user_sign_out.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo info) {

    }
}
