// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore, which no public registry
// serves. The message goes to logcat, as the real one also does, and is kept for no crash report.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Crash report log.
 */
public class CrashlyticsCore {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
