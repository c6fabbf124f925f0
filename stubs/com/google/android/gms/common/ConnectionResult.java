// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which no public
// registry serves. The stand-in client never fails to connect, so none is ever made.
package com.google.android.gms.common;

/**
 * The outcome of a failed connection to Google Play services.
 */
public class ConnectionResult {
}
