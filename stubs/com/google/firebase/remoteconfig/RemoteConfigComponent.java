// Stand-in for Firebase Remote Config's RemoteConfigComponent, which no public registry serves.
// get(String) gives the remote config of a namespace.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one remote config per namespace, the same one on every call.
 */
public class RemoteConfigComponent {

    private final Map<String, FirebaseRemoteConfig> configs = new HashMap<>();

    public synchronized FirebaseRemoteConfig get(String namespace) {
        FirebaseRemoteConfig config = configs.get(namespace);
        if (config == null) {
            config = new FirebaseRemoteConfig();
            configs.put(namespace, config);
        }
        return config;
    }
}
