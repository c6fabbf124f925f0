// Stand-in for Fabric's io.fabric.sdk.android.Fabric, which no public registry serves.
// with(Context, Kit...) sets the kits up; Crashlytics finds itself through getKit(Class).
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Holds the kits set up for the process.
 */
public class Fabric {

    private static volatile Kit[] kits = new Kit[0];

    public static Fabric with(Context context, Kit... setUpKits) {
        kits = setUpKits.clone();
        return new Fabric();
    }

    /**
     * The set-up kit of the given class, or null when none is set up.
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
