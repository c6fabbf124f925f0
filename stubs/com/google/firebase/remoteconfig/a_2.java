// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (obfuscated
// com.google.firebase.remoteconfig.a_2 as the app calls it), which no public registry serves. There
// is no Remote Config server here: every value is the default the app set, a fetch always fails and
// nothing is ever activated.
// Members as the app calls them: a(Map) setDefaults, a(b_2) setConfigSettings, a(String) getBoolean,
// b(String) getLong, c(String) getString, a() activateFetched, b() fetch, c() getInfo.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.g;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config that answers the defaults the app gives it.
 */
public class a_2 {

    private final Map<String, Object> defaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public synchronized void a(Map<String, Object> defaultValues) {
        defaults.clear();
        defaults.putAll(defaultValues);
    }

    public void a(b_2 settings) {
    }

    /**
     * The default as text, or "" when the key has no default, as the real library answers.
     */
    public synchronized String c(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean a(String key) {
        return Boolean.parseBoolean(c(key));
    }

    /**
     * The default as a number, or 0 when the key has no numeric default.
     */
    public synchronized long b(String key) {
        Object value = defaults.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Nothing is ever fetched, so there is nothing to activate.
     */
    public boolean a() {
        return false;
    }

    /**
     * With no server to ask, the fetch completes unsuccessfully.
     */
    public g<Void> b() {
        return new g<>(false);
    }

    public FirebaseRemoteConfigInfo c() {
        return info;
    }
}
