/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions of the Google Maps SDK (not served
 * here). Written from the calls in this tree (position, title, icon), with getters to read a
 * marker back.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Drops the icon, unlike the SDK, which keeps it for the marker.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
