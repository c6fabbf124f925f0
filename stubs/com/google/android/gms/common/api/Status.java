// Stand-in for Google Play services' com.google.android.gms.common.api.Status, which no public
// registry serves. The app reads nothing from it.
package com.google.android.gms.common.api;

/**
 * The status a completed call reports.
 */
public final class Status {
}
