// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult, which no
// public registry serves.
package com.google.android.gms.common.api;

/**
 * The result of a call, handed to its callback. The stand-in calls complete at once.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
