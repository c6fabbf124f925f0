// Stand-in for Google Play services' com.google.android.gms.common.internal.Objects (obfuscated
// com.google.android.gms.common.internal.p as the app calls it), which no public registry serves.
// a(Object, Object) is equal.
package com.google.android.gms.common.internal;

/**
 * Null-safe equality check.
 */
public final class p {

    private p() {
    }

    public static boolean a(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
