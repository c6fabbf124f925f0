/*
 * Turns an event's string map into a Bundle with one string parameter per entry, then logs it
 * under the event name through the FirebaseAnalytics instance of the application context.
 */
package com.miterix.browser.analytics.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsTracker;

import java.util.Map;

/**
 * Sends analytics events to Firebase Analytics, each parameter as a string in the event's bundle.
 */
public class FireBaseTracker extends AnalyticsTracker {

    @Override
    public void logEventMap(String name, Map<String, String> map) {
        Bundle bundle = null;
        // A null map leaves the bundle null, so the event is logged with no parameters at all.
        if (map != null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(name, bundle);
    }
}
