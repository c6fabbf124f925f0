/*
 * Creates home-screen shortcuts and checks whether one already exists. On API 26 and above, both
 * addShortcut overloads ask ShortcutManager to pin a shortcut; on older systems they send the
 * launcher's INSTALL_SHORTCUT broadcast. getBitmapDrawable reads an icon from the app's assets as
 * bytes, and Bytes2Bitmap can turn those bytes into a Bitmap. isShortCutExist queries the
 * launcher's favorites content provider for a row whose title matches.
 */
package com.miterix.browser.utils;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.design.util.AppUtils;
import android.text.TextUtils;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.view.XToast;
import com.belbefen.utils.LogUtils;

public class ShortcutUtils {

    /**
     * An empty array returns null without decoding, and a null array throws a NullPointerException
     * on b.length. When the bytes are not a decodable image, BitmapFactory itself returns null, so
     * callers must handle null either way.
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * The ShortcutInfo id and the label are both the title, so two requests with the same title
     * use the same shortcut id. isRepeat is read only on the pre-O broadcast path.
     */
    public static void addShortcut(Context context, String title, Intent shortcutIntent, int iconResId, boolean isRepeat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // When the launcher cannot pin shortcuts, the method does nothing and shows no toast.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(context, title)
                                .setIcon(Icon.createWithResource(context, R.mipmap.e))
                                .setShortLabel(title)
                                .setIntent(shortcutIntent)
                                .build();
                // Request code 0 with FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent
                // have its extras replaced instead of creating a new one. Its IntentSender is
                // handed to requestPinShortcut as the callback for the pin result.
                PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                shortcutManager.requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
            }
        } else {
            //---------------创建快捷方式-----------------
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");         //安装快捷方式
            //是否允许重复创建
            addShortcutIntent.putExtra("duplicate", isRepeat);
            //快捷方式标题
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            //快捷方式图标
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResId);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            //点击快捷方式要启动的程序的Intent
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            //发送广播
            context.sendBroadcast(addShortcutIntent);

            // The success toast is shown as soon as the broadcast is sent, whether or not the
            // launcher actually creates the shortcut.
            XToast.showToast(R.string.add_bookmark_success);
        }
    }

    /**
     * Same flow as the resource-id overload, but the icon comes from the given Bitmap on both
     * paths; the legacy path puts the bitmap itself into the broadcast extras.
     */
    public static void addShortcut(Context context, String title, Intent shortcutIntent, Bitmap bitmap, boolean isRepeat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(context, title)
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setShortLabel(title)
                                .setIntent(shortcutIntent)
                                .build();
                PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                shortcutManager.requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
            }
        } else {
            //---------------创建快捷方式-----------------
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");         //安装快捷方式
            //是否允许重复创建
            addShortcutIntent.putExtra("duplicate", isRepeat);
            //快捷方式标题
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            //快捷方式图标
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            //点击快捷方式要启动的程序的Intent
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            //发送广播
            context.sendBroadcast(addShortcutIntent);

            XToast.showToast(R.string.add_bookmark_success);
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, because the exception is logged and
     * swallowed. Check the result for null before passing it to Bytes2Bitmap, which throws on
     * null.
     */
    public static byte[] getBitmapDrawable(String url) {
        byte[] bitmapByte = null;
        try {

            // CommonUtils maps the URL to a path relative to the assets root; the whole stream is
            // then read into one array.
            String fileRelativePath = CommonUtils.getLocalIconRelativePath(url);
            bitmapByte = AppUtils.INSTANCE.readStreamToBytes(BrowserApp.getAppContext().getAssets().open(fileRelativePath));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return bitmapByte;
    }

    /**
     * Any failure, for example a missing read permission or an unknown authority, is caught and
     * reported as false, so false means either "not found" or "could not check".
     */
    public static boolean isShortCutExist(Context context, String name) {
        boolean isInstallShortcut = false;
        try {
            ContentResolver cr = context.getContentResolver();
            StringBuilder sb = new StringBuilder();
            // First tries the default authority lookup; if it is null or blank, it looks up the
            // authority guarded by the current launcher's READ_SETTINGS permission.
            String permission = LauncherUtil.getAuthorityFromPermissionDefault(context);
            if (permission == null || permission.trim().equals("")) {
                permission = LauncherUtil.getAuthorityFromPermission(context, LauncherUtil.getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS");
            }
            sb.append("content://");
            // When neither lookup gives an authority, the Launcher3 settings authority is used.
            if (TextUtils.isEmpty(permission)) {
                int sdkVersion = Build.VERSION.SDK_INT;
                //取不到授权时使用 launcher3 的默认授权
                sb.append("com.android.launcher3.settings");
            } else {
                sb.append(permission);
            }
            sb.append("/favorites?notify=true");
            Uri CONTENT_URI = Uri.parse(sb.toString());
            // Only the title column is requested, and the name is bound as a selection argument
            // rather than pasted into the where clause.
            Cursor c = cr.query(CONTENT_URI, new String[]{
                    "title"
            }, "title=? ", new String[]{
                    name
            }, null);
            // Any matching row counts as existing, so duplicates also give true.
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if (null != c) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isInstallShortcut;
    }
}
