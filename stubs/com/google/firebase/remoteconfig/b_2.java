// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder (obfuscated
// com.google.firebase.remoteconfig.b_2 and b_2.a_2 as the app calls them), which no public registry
// serves. Builder.a(boolean) is setDeveloperModeEnabled and Builder.a() is build().
package com.google.firebase.remoteconfig;

/**
 * Remote config settings. The stand-in config has no server, so no setting changes what it
 * answers and none is kept.
 */
public class b_2 {

    /**
     * Builds the settings.
     */
    public static class a_2 {

        public a_2 a(boolean developerModeEnabled) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
