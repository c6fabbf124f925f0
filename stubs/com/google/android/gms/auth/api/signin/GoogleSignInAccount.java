// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount,
// which no public registry serves. Only a test makes one (see GoogleSignInApi.setSignedInAccount).
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account, of which the app reads the e-mail.
 */
public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
