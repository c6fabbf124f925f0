// Stand-in for Google Play services' com.google.android.gms.common.wrappers.Wrappers, which no public
// registry serves here.
package com.google.android.gms.common.wrappers;

import android.content.Context;

/**
 * Hands out the package manager wrapper of a context.
 */
public class Wrappers {

    public static PackageManagerWrapper packageManager(Context context) {
        return new PackageManagerWrapper(context);
    }
}
