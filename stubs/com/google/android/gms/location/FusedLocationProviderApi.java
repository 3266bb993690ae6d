/*
 * Stand-in for the fused location provider of Google Play services (LocationServices.FusedLocationApi;
 * not served here). Written from the calls in this tree (getLastLocation, requestLocationUpdates).
 * It stands in for the device's position: it hands out the last location it was given through
 * setLastLocation (none until then), and passes each new one to the listeners that asked for
 * updates.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private static Location lastLocation;
    private static final List<LocationListener> listeners = new ArrayList<LocationListener>();

    /** Sets the device's position, as a test or the start would (e.g. a mock Location). */
    public static void setLastLocation(Location location) {
        lastLocation = location;
        for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
            listener.onLocationChanged(location);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.add(listener);
    }
}
