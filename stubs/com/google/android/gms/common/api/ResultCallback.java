// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback, which no
// public registry serves.
package com.google.android.gms.common.api;

/**
 * Receives the result of a pending call.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
