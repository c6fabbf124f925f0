// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (obfuscated com.crashlytics.android.a_2
// as BrowserActivity calls it), which no public registry serves. u() is getInstance(), null until
// Fabric.with has set it up, and g is its CrashlyticsCore.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Nothing is reported anywhere.
 */
public class a_2 extends Kit {

    public final CrashlyticsCore g = new CrashlyticsCore();

    public static a_2 u() {
        return Fabric.getKit(a_2.class);
    }
}
