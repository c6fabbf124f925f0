// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient, its Builder
// and OnConnectionFailedListener, which no public registry serves. There is no Play services
// connection here; the client is a handle that the sign-in calls take and never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client for Google Play services APIs.
 */
public class GoogleApiClient {

    /**
     * Told when the connection to Google Play services fails.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Builds a client.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
