// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore, which no public registry
// serves. a(int, String, String) is log(priority, tag, msg): the message goes to logcat, as the real
// one also does, and is kept for no crash report.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Crash report log.
 */
public class CrashlyticsCore {

    public void a(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
