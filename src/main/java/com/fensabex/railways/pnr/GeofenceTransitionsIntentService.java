package com.fensabex.railways.pnr;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

/**
 * Receives the geofence events of the station alarms set in AlarmSet_Tab1. On entering a fence it
 * raises the "within N km of station" alert. The alarm is found by the fence's request id, which
 * is the uuid key of AlarmDB; the intent extras describe the alarm whose PendingIntent it is.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String CHANNEL_ID = "station_alarm";

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An error event carries no fences, so there is nothing to match.
        if (geofencingEvent.hasError()) {
            System.out.println("Geofence event error");
            return;
        }

        // Fences are added with ENTER and EXIT; only entering the circle raises the alert.
        if (geofencingEvent.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }

        // All alarms are loaded once per event and then matched against every triggering fence.
        ArrayList<ArrayList<String>> alarms = new Alarm_SQLite(this).getAllAlarmData();

        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            String requestId = geofence.getRequestId();
            String station = null;
            String kms = null;

            // Row layout: 0 uuid, 1 station name, 2 radius in km, 3 latitude, 4 longitude.
            for (int i = 0; i < alarms.size(); i++) {
                // There is no break, so if two rows shared a uuid, the last one would win.
                if (requestId.equals(alarms.get(i).get(0))) {
                    station = alarms.get(i).get(1);
                    kms = alarms.get(i).get(2);
                }
            }

            // The row is saved only after the fence is registered, so an initial ENTER can arrive
            // first; the extras then describe this same alarm.
            if (station == null && requestId.equals(intent.getStringExtra("uuid"))) {
                station = intent.getStringExtra("station");
                kms = intent.getStringExtra("kms");
            }

            // A fence that matches neither a row nor the extras raises nothing.
            if (station != null) {
                showAlert(requestId, station, kms);
            }
        }
    }

    private void showAlert(String uuid, String station, String kms) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel on every alert is harmless; the platform keeps one channel per
            // id.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        // Same unit rule as the set screen: "kms" above 1, otherwise "km".
        String unit = Integer.parseInt(kms) > 1 ? getResources().getString(R.string.kms) : getResources().getString(R.string.km);
        String text = getResources().getString(R.string.alarm_notification_text, kms, unit, station);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.alert_logo)
                .setContentTitle(getResources().getString(R.string.alarm_notification_title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);

        // Using the uuid hash as the id means a repeat entry for the same alarm replaces its
        // notification instead of adding another.
        manager.notify(uuid.hashCode(), builder.build());
    }
}
