package lib.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import lib.permission.helper.PermissionCallback;

/**
 * Asks for runtime permissions and hands the answer to the callback of the request. The activity
 * passes its onRequestPermissionsResult arguments here; the pending callback is answered once and
 * then dropped.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x7e;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionCallback callback;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the system prompt; the answer arrives through onRequestPermissionsResult. A request
     * made while another is pending replaces its callback.
     */
    public void request(Activity activity, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback pending = callback;
        if (pending == null) {
            return;
        }
        callback = null;
        // An interrupted request comes back with no results; nothing was granted then.
        if (permissions.length == 0) {
            pending.onDenied(null);
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                pending.onDenied(permissions[i]);
                return;
            }
        }
        pending.onGranted();
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Drops the pending callback, as its activity is going away.
     */
    public void clear() {
        callback = null;
    }

    public void release() {
        clear();
    }
}
