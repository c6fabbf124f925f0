package com.miterix.browser.analytics.flurry;

import com.flurry.android.FlurryAgent;
import com.miterix.browser.analytics.AnalyticsTracker;

import java.util.Map;

/**
 * Sends analytics events to Flurry with their parameter map.
 */
public class FlurryTracker extends AnalyticsTracker {

    @Override
    public void logEventMap(String name, Map<String, String> map) {
        FlurryAgent.logEvent(name, map);
    }
}
