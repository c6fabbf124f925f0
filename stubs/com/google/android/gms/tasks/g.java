// Stand-in for Google Play services' com.google.android.gms.tasks.Task (obfuscated
// com.google.android.gms.tasks.g as the app calls it), which no public registry serves.
// e() is isSuccessful and a(c) is addOnCompleteListener.
package com.google.android.gms.tasks;

/**
 * A task that is already complete when it is handed out, so a listener added to it is called at
 * once.
 */
public class g<T> {

    private final boolean successful;

    public g(boolean successful) {
        this.successful = successful;
    }

    public boolean e() {
        return successful;
    }

    public g<T> a(c<T> listener) {
        listener.a(this);
        return this;
    }
}
