/*
 * Stand-in for the fused location provider of Google Play services (LocationServices.FusedLocationApi;
 * not served here). Written from the calls in this tree (getLastLocation, requestLocationUpdates,
 * removeLocationUpdates). It stands in for a device whose position is not yet known: there is no
 * last location, and no update comes. It keeps the listeners whose updates are requested;
 * getListeners lets a test read them back.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private static final List<LocationListener> listeners = new ArrayList<LocationListener>();

    /** The listeners whose location updates are requested now. */
    public static List<LocationListener> getListeners() {
        return new ArrayList<LocationListener>(listeners);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return null;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // A listener requested twice is kept twice; Play services replaces its earlier request
        // instead.
        listeners.add(listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }
}
