// Stand-in for Firebase Remote Config's component (RemoteConfigComponent, obfuscated
// com.google.firebase.remoteconfig.c as the app calls it), which no public registry serves.
// a(String) gives the remote config of a namespace.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one remote config per namespace, the same one on every call.
 */
public class c {

    private final Map<String, a_2> configs = new HashMap<>();

    public synchronized a_2 a(String namespace) {
        a_2 config = configs.get(namespace);
        if (config == null) {
            config = new a_2();
            configs.put(namespace, config);
        }
        return config;
    }
}
