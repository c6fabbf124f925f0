// Stand-in for Firebase's com.google.firebase.FirebaseApp, which no public registry serves. Only the
// members the app calls; get(Class) is here limited to the remote config component.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.RemoteConfigComponent;

/**
 * The default Firebase app. It holds the one remote config component the app asks it for.
 */
public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private final RemoteConfigComponent remoteConfigComponent = new RemoteConfigComponent();

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }

    /**
     * The default app. The real library sets it up before the Application starts (through its
     * init provider), so it is there in every process.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public RemoteConfigComponent get(Class<RemoteConfigComponent> component) {
        return remoteConfigComponent;
    }
}
