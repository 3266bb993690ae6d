/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions of the Google Maps SDK (not served
 * here). Written from the calls in this tree (add, width, color), with getters to read a line
 * back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    /**
     * Width is ignored here, and so is color, unlike the SDK.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
