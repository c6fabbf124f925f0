// Stand-in for Google Play services' com.google.android.gms.tasks.Task, which no public registry
// serves here.
package com.google.android.gms.tasks;

/**
 * A task that is already complete when it is handed out, so a listener added to it is called at
 * once.
 */
public class Task<T> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
