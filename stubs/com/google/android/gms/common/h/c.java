// Stand-in for Google Play services' com.google.android.gms.common.wrappers.Wrappers and its
// PackageManagerWrapper (obfuscated com.google.android.gms.common.h.c as the app calls it), which
// no public registry serves. a(Context) is packageManager, a(int, String) is uidHasPackageName.
package com.google.android.gms.common.h;

import android.content.Context;

/**
 * Answers package questions through the context's PackageManager.
 */
public class c {

    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    /**
     * True when packageName is one of the packages that run under uid.
     */
    public boolean a(int uid, String packageName) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null || packageName == null) {
            return false;
        }
        for (String name : packages) {
            if (packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
