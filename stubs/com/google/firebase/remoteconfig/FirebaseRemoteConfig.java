// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig, which
// no public registry serves. There is no Remote Config server here: every value is the default the
// app set, a fetch always fails and nothing is ever activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config that answers the defaults the app gives it.
 */
public class FirebaseRemoteConfig {

    private final Map<String, Object> defaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public synchronized void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        defaults.putAll(defaultValues);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * The default as text, or "" when the key has no default, as the real library answers.
     */
    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * The default as a number, or 0 when the key has no numeric default.
     */
    public synchronized long getLong(String key) {
        Object value = defaults.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Nothing is ever fetched, so there is nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * With no server to ask, the fetch completes unsuccessfully.
     */
    public Task<Void> fetch() {
        return new Task<>(false);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }
}
