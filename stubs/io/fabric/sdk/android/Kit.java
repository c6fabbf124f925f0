// Stand-in for Fabric's io.fabric.sdk.android.Kit, which no public registry serves: a library that
// Fabric.with sets up, here only Crashlytics.
package io.fabric.sdk.android;

/**
 * A library set up through Fabric.
 */
public abstract class Kit {
}
