// Stand-in for Google Play services' com.google.android.gms.common.GoogleSignatureVerifier, which no
// public registry serves here.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Tells whether a package is signed with Google's keys. This stand-in holds no Google
 * certificates, so no package is recognised as Google-signed.
 */
public class GoogleSignatureVerifier {

    private GoogleSignatureVerifier() {
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        return new GoogleSignatureVerifier();
    }

    public boolean isGooglePublicSignedPackage(PackageInfo packageInfo) {
        return false;
    }
}
