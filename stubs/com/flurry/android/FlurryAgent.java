// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent and its Builder, which no public
// registry serves. Calls are accepted and nothing is kept or sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Flurry analytics entry point that accepts its setup and events and drops them.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    /**
     * Sets Flurry up for an API key.
     */
    public static class Builder {

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
