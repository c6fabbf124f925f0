// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics, which no public
// registry serves. Calls are accepted and nothing is kept or sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics entry point that accepts user properties and events and drops them.
 */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserProperty(String name, String value) {
    }

    public void logEvent(String name, Bundle params) {
    }
}
