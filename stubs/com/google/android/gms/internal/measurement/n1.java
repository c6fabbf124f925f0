// Stand-in for a value supplier of Google Play services' measurement code (obfuscated
// com.google.android.gms.internal.measurement.n1 as the app calls it), which no public registry
// serves. a() computes the value.
package com.google.android.gms.internal.measurement;

/**
 * Computes a value when asked.
 */
public interface n1<V> {

    V a();
}
