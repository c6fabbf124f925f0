// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder, which no public
// registry serves.
package com.google.firebase.remoteconfig;

/**
 * Remote config settings. The stand-in config has no server, so no setting changes what it
 * answers and none is kept.
 */
public class FirebaseRemoteConfigSettings {

    /**
     * Builds the settings.
     */
    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean developerModeEnabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
