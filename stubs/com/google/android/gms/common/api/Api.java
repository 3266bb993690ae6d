/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services (not served here).
 * Written from the calls in this tree: the type of LocationServices.API passed to
 * GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {
}
