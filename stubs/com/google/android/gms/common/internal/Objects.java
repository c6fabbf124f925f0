// Stand-in for Google Play services' com.google.android.gms.common.internal.Objects, which no public
// registry serves here.
package com.google.android.gms.common.internal;

/**
 * Null-safe equality check.
 */
public final class Objects {

    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
