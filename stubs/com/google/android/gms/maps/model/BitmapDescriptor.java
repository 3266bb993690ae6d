/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK (not
 * served here). Written from the calls in this tree: the marker icon made by
 * BitmapDescriptorFactory. Nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
