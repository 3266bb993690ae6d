/*
 * Stand-in for the fused location provider of Google Play services (LocationServices.FusedLocationApi;
 * not served here). Written from the calls in this tree (getLastLocation, requestLocationUpdates).
 * It stands in for a device whose position is not yet known: there is no last location, and no
 * update comes.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        return null;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
    }
}
