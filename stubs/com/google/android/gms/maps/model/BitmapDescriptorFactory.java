/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps SDK
 * (not served here). Written from the calls in this tree: fromResource(int).
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /**
     * The resource id is ignored, unlike the SDK, whose descriptor draws that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
