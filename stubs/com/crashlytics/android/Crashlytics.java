// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics, which no public registry serves.
// getInstance() is null until Fabric.with has set it up, and core is its CrashlyticsCore.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Nothing is reported anywhere.
 */
public class Crashlytics extends Kit {

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }
}
