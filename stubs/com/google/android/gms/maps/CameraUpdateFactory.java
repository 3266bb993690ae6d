/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps SDK (not served
 * here). Written from the calls in this tree: newLatLngZoom and newLatLngBounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    /**
     * Works without MapsInitializer, unlike the SDK, which throws until maps are initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds);
    }
}
