package lib.permission.helper;

/**
 * The outcome of one runtime permission request made through PermissionManager.
 */
public interface PermissionCallback {

    /**
     * Every requested permission was granted.
     */
    void onGranted();

    /**
     * permission is the first of the requested permissions that was refused, or null when the
     * request was interrupted before the user answered.
     */
    void onDenied(String permission);
}
