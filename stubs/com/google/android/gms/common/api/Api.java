// Stand-in for Google Play services' com.google.android.gms.common.api.Api, which no public registry
// serves: the key of an API added to a GoogleApiClient, with its options type.
package com.google.android.gms.common.api;

/**
 * Names one Google Play services API.
 */
public final class Api<O> {
}
