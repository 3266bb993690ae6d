/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK (not served here).
 * Written from the calls in this tree: a camera move made by CameraUpdateFactory, either to a
 * point and zoom or to fit bounds with padding; the bounds can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    private final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    /** The bounds to fit, or null for a move to a point. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
