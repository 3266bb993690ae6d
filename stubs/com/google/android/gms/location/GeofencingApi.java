/*
 * Stand-in for the geofencing API of Google Play services (LocationServices.GeofencingApi; not
 * served here). Written from the calls in this tree (addGeofences, removeGeofences, each giving a
 * PendingResult<Status>). It keeps the registered fences, each with the PendingIntent to send
 * when it is crossed; getGeofences and getPendingIntent let a test read them back (and send the
 * intent, as the device would on a transition). Both calls succeed.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    private static final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
    private static final Map<String, PendingIntent> pendingIntents = new LinkedHashMap<String, PendingIntent>();

    /** The fences registered now, in the order they were added. */
    public static List<Geofence> getGeofences() {
        return new ArrayList<Geofence>(geofences.values());
    }

    /** The intent registered with the fence of this request id, or null. */
    public static PendingIntent getPendingIntent(String requestId) {
        return pendingIntents.get(requestId);
    }

    /** The device crossed the fence of this request id: sends its intent with the event, as Play services would. */
    public static void reportTransition(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        Intent event = new Intent();
        event.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        event.putExtra(GeofencingEvent.EXTRA_REQUEST_ID, requestId);
        pendingIntents.get(requestId).send(context, 0, event);
    }

    /**
     * No permission check or fence limit here; Play services needs ACCESS_FINE_LOCATION and
     * refuses more than 100 fences per app.
     */
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), geofence);
            pendingIntents.put(geofence.getRequestId(), pendingIntent);
        }
        return new PendingResult<Status>(new Status(0, "SUCCESS"));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        for (String requestId : requestIds) {
            geofences.remove(requestId);
            pendingIntents.remove(requestId);
        }
        return new PendingResult<Status>(new Status(0, "SUCCESS"));
    }
}
