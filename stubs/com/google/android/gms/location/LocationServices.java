/*
 * Stand-in for com.google.android.gms.location.LocationServices of Google Play services (not
 * served here). Written from the calls in this tree: the API handed to GoogleApiClient.Builder,
 * FusedLocationApi and GeofencingApi.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
