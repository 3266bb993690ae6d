/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps SDK (not served
 * here). Written from the calls in this tree: onMapReady receives the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
