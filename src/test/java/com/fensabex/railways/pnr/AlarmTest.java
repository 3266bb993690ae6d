/*
 * Robolectric tests that drive the destination alarm end to end. open reaches AlarmActivity from
 * the dashboard, setAlarm fills the station and distance and taps set, history switches the pager
 * to its second tab, and stored reads the rows straight from Alarm_SQLite. The tests compare
 * screen text, database rows and the fences held by GeofencingApi. One test replays a geofence
 * entry through GeofenceTransitionsIntentService to check the notification it raises.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

/** Destination alarm: set tab, history tab and the alert raised by the geofence service. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Going through the dashboard click, rather than building AlarmActivity directly, also covers
     * the intent the dashboard launches it with.
     */
    static AlarmActivity open() {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(R.id.ll_setalarm).performClick();
        return Screens.next(dashboard, AlarmActivity.class);
    }

    static void setAlarm(AlarmActivity alarm, String station, int km) {
        ((TextView) alarm.findViewById(R.id.station_name)).setText(station);
        ((SeekBar) alarm.findViewById(R.id.distance_seekbar)).setProgress(km);
        // Idling the main looper runs whatever the click posted, so the history list and the
        // stored rows are current before the caller checks them.
        alarm.findViewById(R.id.set_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView history(AlarmActivity alarm) {
        ((ViewPager) alarm.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) alarm.findViewById(R.id.alarm_history_lv);
    }

    static ArrayList<ArrayList<String>> stored() {
        // Each call opens a new helper on the application context, so it reads what the screen
        // committed. The tests treat column 0 of each row as the alarm's uuid.
        return new Alarm_SQLite(RuntimeEnvironment.getApplication()).getAllAlarmData();
    }

    @Test
    public void alarmIsSetListedAndRaisedOnEnteringItsCircle() throws Exception {
        AlarmActivity alarm = open();
        setAlarm(alarm, "Kanpur Central - CNB", 10);
        assertTrue(Screens.text(alarm).contains("Alert before 5 kms"));
        // With no last known fix the screen asked for location updates; none stay requested.
        assertTrue(FusedLocationProviderApi.getListeners().isEmpty());

        // The history tab lists it with the station's coordinates from Trains_Data33.db.
        String row = Screens.lines(history(alarm));
        assertTrue(row, row.contains("1.|Kanpur Central - CNB|26.4537|80.3519|10 Kms"));

        // The fence handed to the location stand-in: around the station, 10 km.
        String uuid = stored().get(0).get(0);
        Geofence fence = null;
        // The fence is matched by request id, which has to equal the uuid stored for the alarm.
        for (Geofence g : GeofencingApi.getGeofences()) {
            if (g.getRequestId().equals(uuid)) {
                fence = g;
            }
        }
        assertEquals(26.4537, fence.getLatitude(), 1e-9);
        assertEquals(80.3519, fence.getLongitude(), 1e-9);
        // The alarm distance in km becomes a radius in metres, so 10 km gives 10000.
        assertEquals(10000f, fence.getRadius(), 0f);

        // A later alarm leaves it alone. The device enters it: Play services sends the fence's
        // intent, which starts the service with this alarm's extras.
        setAlarm(alarm, "Lucknow - LKO", 3);
        // The entry is reported for the first alarm after a second one was set, which checks that
        // a later alarm does not rewire the earlier fence's intent.
        GeofencingApi.reportTransition(alarm, uuid, Geofence.GEOFENCE_TRANSITION_ENTER);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(uuid + "|Kanpur Central - CNB|10", sent.getStringExtra("uuid") + "|" + sent.getStringExtra("station") + "|" + sent.getStringExtra("kms"));
        // Robolectric only records started services and does not run them, so the recorded intent
        // is fed into a real service instance.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, sent).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) alarm.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You are within 10 kms of Kanpur Central - CNB", shadowOf(alert).getContentText());
    }

    @Test
    public void historyDeletesTheTappedAlarmAndItsFence() {
        AlarmActivity alarm = open();
        setAlarm(alarm, "Kanpur Central - CNB", 10);
        setAlarm(alarm, "Lucknow - LKO", 3);
        String kanpur = stored().get(0).get(0);
        String lucknow = stored().get(1).get(0);
        ListView list = history(alarm);
        // Two children confirm both rows were laid out, so child 0 below is the Kanpur alarm set
        // first.
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.lv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = Screens.lines(list);
        assertTrue(shown, shown.contains("1.|Lucknow - LKO") && !shown.contains("Kanpur"));
        // Deleting an alarm drops its fence too: its pending intent is gone while the other
        // alarm's stays registered.
        assertNull(GeofencingApi.getPendingIntent(kanpur));
        assertNotNull(GeofencingApi.getPendingIntent(lucknow));
        assertEquals(1, stored().size());

        list.getChildAt(0).findViewById(R.id.lv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no alarms left, the list shows a single placeholder row numbered 0.
        assertTrue(Screens.lines(list).contains("0.|No alarm set"));
        assertEquals(0, stored().size());

        // The next alarm set on the screen brings back neither deleted fence.
        setAlarm(alarm, "Kanpur Central - CNB", 10);
        // The re-added Kanpur alarm gets a new uuid, so neither old id comes back.
        assertNull(GeofencingApi.getPendingIntent(kanpur));
        assertNull(GeofencingApi.getPendingIntent(lucknow));
    }

    @Test
    public void onlyAListedStationAndAnOnLocationServiceSetAnAlarm() {
        AlarmActivity alarm = open();
        // "Kanpur" lacks the "Name - CODE" form and a distance of 0 is refused; neither attempt
        // shows a dialog, and the last assert shows neither stored a row.
        setAlarm(alarm, "Kanpur", 10);
        setAlarm(alarm, "Kanpur Central - CNB", 0);
        assertNull(ShadowDialog.getLatestDialog());

        // With location off, the third attempt raises the dialog and still stores nothing.
        shadowOf((LocationManager) alarm.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        setAlarm(alarm, "Kanpur Central - CNB", 10);
        assertTrue(Screens.dialogText().replaceAll("\n+", "|").contains("Location service disabled|Please turn on the location service to set the alarm."));
        assertEquals(0, stored().size());
    }
}
