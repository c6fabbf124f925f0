// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (obfuscated
// com.google.android.gms.tasks.c as the app calls it), which no public registry serves.
// a(g) is onComplete.
package com.google.android.gms.tasks;

/**
 * Called once a task has completed.
 */
public interface c<T> {

    void a(g<T> task);
}
