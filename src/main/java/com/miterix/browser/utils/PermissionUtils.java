/*
 * Requests Android runtime permissions through PermissionManager and offers to open system
 * settings when one is denied; it also checks whether a file or content Uri can be read.
 * requestPermission reports through PermissionListener. It calls onGranted at once when all
 * permissions are already held, and otherwise after the asynchronous request. On a denial it first
 * shows the gotoSettings dialog and then calls onDenied.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import lib.permission.helper.PermissionCallback;
import lib.permission.core.PermissionManager;

import com.hub.browser.R;
import com.miterix.browser.view.dialog.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PermissionUtils {
    public static void gotoSettings(final Activity activity) {
        new CustomDialog.Builder(activity)
                .setMessage(R.string.permission_reset_alert)
                .setPositiveButton(R.string.base_settings, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(final CustomDialog dialog) {
                        try {
                            // Tries a custom action with a packagename extra first. If starting it
                            // throws, for example because no activity handles that action, the
                            // catch opens the standard application details screen for this
                            // package.
                            Intent localIntent = new Intent(
                                    "com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                            localIntent.putExtra("packagename", activity.getPackageName());
                            activity.startActivity(localIntent);
                        } catch (Exception localException) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(localIntent);
                        }
                        // Runs after either branch, so the dialog closes once a settings screen
                        // has been started.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(final CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * A file Uri counts as readable when its path exists, and a content Uri when the resolver
     * opens a read-only descriptor, which is closed at once. FileNotFoundException gives false,
     * and any other scheme returns true without a check.
     */
    public static boolean isFileUriCanRead(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        try {
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath()).exists();
            } else if ("content".equals(uri.getScheme())) {
                ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        }
        return true;
    }


    /***
     * 请求权限，内部已做申请并回调[没权限直接弹出前往设置用户手动操作]
     */
    public static boolean requestPermission(final Activity activity, String[] permissions, final PermissionListener listener) {
        // Returns true only on this immediate path; false means the answer arrives later through
        // the listener.
        if (PermissionManager.getInstance().hasPermissions(activity, permissions)) {
            if (listener != null) {
                listener.onGranted();
            }
            return true;
        }
        PermissionManager.getInstance().request(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (listener != null) {
                    listener.onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                // The denied permission's name is not passed on; onDenied takes no arguments and
                // fires after the settings dialog is shown.
                PermissionUtils.gotoSettings(activity);
                if (listener != null) {
                    listener.onDenied();
                }
            }
        });
        return false;
    }


    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }
}
