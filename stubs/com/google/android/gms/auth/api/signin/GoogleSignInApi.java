// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi, which
// no public registry serves. There is no Google account service here: sign-in answers "not signed
// in" unless a test has given it an account through setSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Starts Google sign-in, reads its result and signs out.
 */
public class GoogleSignInApi {

    private static GoogleSignInAccount signedInAccount;

    /**
     * For tests only: the account that sign-in results carry from now on, or null (the start) for
     * "not signed in".
     */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    /**
     * The intent of Google Play services' sign-in screen.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    /**
     * The result holds the account a test gave, or no account.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(signedInAccount);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedInAccount = null;
        return new PendingResult<>(new Status());
    }
}
