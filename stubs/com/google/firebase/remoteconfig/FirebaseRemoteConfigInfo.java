// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo, which no public registry serves.
// The app reaches it through FirebaseRemoteConfig.getInfo() without naming it.
package com.google.firebase.remoteconfig;

/**
 * State of the last fetch. No fetch ever succeeds here.
 */
public class FirebaseRemoteConfigInfo {

    /**
     * -1, the real library's answer when no fetch has succeeded.
     */
    public long getFetchTimeMillis() {
        return -1L;
    }
}
