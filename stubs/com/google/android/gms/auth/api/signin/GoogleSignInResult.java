// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult,
// which no public registry serves.
package com.google.android.gms.auth.api.signin;

/**
 * The outcome of a sign-in: the account, or null when not signed in.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
