// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth, which no public registry
// serves: the sign-in API key and the sign-in entry point, as SyncActivity calls them.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * Entry points of Google sign-in.
 */
public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
