/*
 * Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps SDK (not served here).
 * Written from the calls in this tree: setZoomControlsEnabled.
 */
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * Does nothing here, while the SDK shows or hides the zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
