/*
 * Stand-in for Google Play services' GeofencingEvent (not served here): the event a fence's
 * PendingIntent carries when the device crosses it. GeofencingApi.reportTransition puts the
 * transition and the fence's request id into the intent; fromIntent reads them back.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    static final String EXTRA_REQUEST_ID = "com.google.android.gms.location.EXTRA_REQUEST_ID";

    private final int transition;
    private final List<Geofence> triggering = new ArrayList<Geofence>();

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (requestId != null) {
            triggering.add(new Geofence.Builder().setRequestId(requestId).build());
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return transition == -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
