// Stand-in for Google Play services' com.google.android.gms.common.wrappers.PackageManagerWrapper,
// which no public registry serves here.
package com.google.android.gms.common.wrappers;

import android.content.Context;

/**
 * Answers package questions through the context's PackageManager.
 */
public class PackageManagerWrapper {

    private final Context context;

    PackageManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * True when packageName is one of the packages that run under uid.
     */
    public boolean uidHasPackageName(int uid, String packageName) {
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
