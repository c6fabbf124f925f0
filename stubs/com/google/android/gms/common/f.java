// Stand-in for Google Play services' com.google.android.gms.common.GoogleSignatureVerifier
// (obfuscated com.google.android.gms.common.f as the app calls it), which no public registry
// serves. a(Context) is getInstance, a(PackageInfo) is isGooglePublicSignedPackage.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Tells whether a package is signed with Google's keys. This stand-in holds no Google
 * certificates, so no package is recognised as Google-signed.
 */
public class f {

    private f() {
    }

    public static f a(Context context) {
        return new f();
    }

    public boolean a(PackageInfo packageInfo) {
        return false;
    }
}
