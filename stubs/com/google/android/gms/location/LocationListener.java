/*
 * Stand-in for com.google.android.gms.location.LocationListener of Google Play services (not
 * served here). Written from the calls in this tree: onLocationChanged receives each new location.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
