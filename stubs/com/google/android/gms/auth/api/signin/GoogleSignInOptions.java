// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions and
// its Builder, which no public registry serves. The stand-in sign-in asks nothing of a server, so
// the options keep nothing.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    /**
     * Builds sign-in options from a starting set.
     */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
