/*
 * Stand-in for com.google.android.gms.maps.model.LatLng of the Google Maps SDK (not served here).
 * Written from the calls in this tree: a latitude/longitude pair.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores the values as given, while the SDK clamps latitude to ±90 and wraps longitude into
     * -180 to 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
