/*
 * Covers the two train forms on the dashboard, route schedule (RouteSchedule to RouteResult, with
 * a list tab and a map tab) and time table (TimeTable_Activity to TimeTable), plus
 * RouteScheduleResult's search by train name, started directly by intent. The server starts once
 * for the class. Answers come from background requests, so tests wait for a text with
 * Screens.waitForText, for the map's markers, or for a number of dialogs with waitForDialogs.
 * Within the error test the dialog count keeps growing: two after RouteResult, three after
 * TimeTable, four after Retry. Stops are checked as their texts joined by newlines, in the order
 * the row shows them.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

/** Route schedule (RouteSchedule -> RouteResult, list and map tabs) and time table (TimeTable_Activity -> TimeTable). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class RouteScheduleTest {

    /**
     * Once per class, unlike LiveStatusTest and PnrStatusTest, which start the server before every
     * test.
     */
    @BeforeClass
    public static void server() {
        standin.StandIn.start();
    }

    /** From a dashboard tile to its form, with the train typed and submitted. */
    static Activity submit(int tile, Class<? extends Activity> form, String train) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(tile).performClick();
        // The tile must start exactly the given form class, or Screens.next fails the test.
        Activity screen = Screens.next(dashboard, form);
        ((AutoCompleteTextView) screen.findViewById(R.id.trainname)).setText(train);
        screen.findViewById(R.id.submit).performClick();
        // The form is returned so that callers can check what, if anything, it started.
        return screen;
    }

    @Test
    public void routeScheduleListsTheStopsAndMapsThem() throws Exception {
        RouteResult result = Screens.next(submit(R.id.ll_routeschedule, RouteSchedule.class, "Mumbai Rajdhani - 12951"), RouteResult.class);

        // Waiting for the last stop means the whole list has been filled.
        Screens.waitForText(result, "New Delhi (NDLS)");
        String shown = Screens.text(result);
        assertTrue(shown, shown.contains("Mumbai Rajdhani - 12951"));
        // The first stop shows "Source" where an arrival time would be, and the last shows
        // "Destination" in place of a departure.
        assertTrue(shown, shown.contains("Mumbai Central (BCT)\nSource\n17:00\n0 min\n0\n3\n1\n"));
        assertTrue(shown, shown.contains("Ratlam Jn (RTM)\n00:25\n00:28\n7 min\n653\n4\n2\n"));
        assertTrue(shown, shown.contains("New Delhi (NDLS)\n08:32\nDestination\n15 min\n1386\n16\n2\n"));

        // Fragment 1 is taken as the map tab, so this rests on the order in which the result adds
        // its fragments.
        final RouteMapFragment map = (RouteMapFragment) result.getSupportFragmentManager().getFragments().get(1);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // mMap stays null until the map is ready; six markers means one for each stop of
                // 12951.
                return map.mMap != null && map.mMap.getMarkers().size() == 6;
            }
        });
        GoogleMap m = map.mMap;
        // Marker titles end with a space, so the match is exact.
        assertEquals("Mumbai Central ", m.getMarkers().get(0).getTitle());
        assertEquals("Kota Jn ", m.getMarkers().get(4).getTitle());
        assertEquals(25.2250, m.getMarkers().get(4).getPosition().latitude, 1e-6);
        // Six stops give five polylines, one between each pair of neighbouring stops.
        assertEquals(5, m.getPolylines().size());
        // The second point of the last polyline is New Delhi, the same latitude as the north-east
        // corner below.
        assertEquals(28.6430, m.getPolylines().get(4).getPoints().get(1).latitude, 1e-6);
        // The camera update is a bounds update spanning all the markers, here from Mumbai Central
        // in the south-west to New Delhi in the north-east.
        LatLngBounds box = m.getCameraUpdate().getBounds();
        assertEquals(18.9712, box.southwest.latitude, 1e-6);
        assertEquals(72.8196, box.southwest.longitude, 1e-6);
        assertEquals(28.6430, box.northeast.latitude, 1e-6);
        assertEquals(77.2194, box.northeast.longitude, 1e-6);
    }

    @Test
    public void timeTableShowsTheRunningDaysAndTheStops() throws Exception {
        TimeTable table = Screens.next(submit(R.id.ll_timetable, TimeTable_Activity.class, "Howrah Rajdhani - 12301"), TimeTable.class);

        Screens.waitForText(table, "New Delhi (NDLS)");
        String shown = Screens.text(table);
        assertTrue(shown, shown.contains("Howrah Rajdhani\n"));
        assertTrue(shown, shown.contains("Howrah Jn (HWH)\nSource\n16:50\n0 min\n0\n9\n1\n"));
        assertTrue(shown, shown.contains("Prayagraj Jn (PRYJ)\n03:15\n03:17\n25 min\n822\n6\n2\n"));
        assertTrue(shown, shown.contains("New Delhi (NDLS)\n10:00\nDestination\n45 min\n1451\n14\n2\n"));
        // 12301 runs every day but Saturday.
        int[] days = {R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
        for (int d = 0; d < days.length; d++) {
            int colour = ((GradientDrawable) table.findViewById(days[d]).getBackground()).getColor().getDefaultColor();
            // Red 0xFFE53935 marks a day the train does not run, green 0xFF43A047 a day it runs;
            // only the GradientDrawable colour is checked.
            assertEquals("day " + d, d == 5 ? 0xFFE53935 : 0xFF43A047, colour);
        }
    }

    @Test
    public void trainNameSearchListsTheTrainsAndARowOpensItsTimeTableOrRoute() throws Exception {
        // Started by intent, as nothing in the app starts it: flag true opens the time table, false the route.
        RouteScheduleResult byName = Robolectric.buildActivity(RouteScheduleResult.class,
                new Intent().putExtra("trainname", "Rajdhani").putExtra("flag", true)).setup().get();
        // Waiting for one known row shows that the list has been filled.
        Screens.waitForText(byName, "12952 MUMBAI RAJDHANI");
        ListView list = (ListView) byName.findViewById(R.id.list);
        // Four trains match "Rajdhani".
        assertEquals(4, list.getCount());
        // getChildAt reaches only rows already laid out; the tall h1600dp screen leaves room for
        // all of them.
        assertEquals("12301 HOWRAH RAJDHANI|HWH HOWRAH JN|NDLS NEW DELHI|", Screens.lines(list.getChildAt(2)));
        list.getChildAt(2).performClick();
        TimeTable table = Screens.next(byName, TimeTable.class);
        // With flag true the row opens TimeTable, shown by the Prayagraj stop of 12301.
        Screens.waitForText(table, "Prayagraj Jn (PRYJ)\n03:15\n03:17\n");

        byName = Robolectric.buildActivity(RouteScheduleResult.class,
                new Intent().putExtra("trainname", "Shatabdi").putExtra("flag", false)).setup().get();
        Screens.waitForText(byName, "12003 LUCKNOW SWARNA SHATABDI");
        list = (ListView) byName.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // With flag false the first row opens RouteResult, here for 12009.
        list.getChildAt(0).performClick();
        RouteResult route = Screens.next(byName, RouteResult.class);
        Screens.waitForText(route, "Ahmedabad Jn (ADI)");
        assertTrue(Screens.text(route).contains("MUMBAI CENTRAL AHMEDABAD SHATABDI - 12009"));
    }

    @Test
    public void formsNeedATrainWithADashAndAnUnknownTrainGivesTheServerError() throws Exception {
        // A bare number opens nothing.
        assertNull(shadowOf(submit(R.id.ll_routeschedule, RouteSchedule.class, "12951")).getNextStartedActivity());

        RouteResult route = Screens.next(submit(R.id.ll_routeschedule, RouteSchedule.class, "Nowhere Express - 99999"), RouteResult.class);
        // Each of the two tabs makes its own request and shows its own error dialog.
        waitForDialogs(2); // one from each tab
        assertTrue(Screens.dialogText().contains(route.getString(R.string.msg_server_error)));

        TimeTable table = Screens.next(submit(R.id.ll_timetable, TimeTable_Activity.class, "Nowhere Express - 99999"), TimeTable.class);
        // The count includes the two dialogs from RouteResult, so TimeTable's dialog is the third.
        waitForDialogs(3);
        String dialog = Screens.dialogText();
        assertTrue(dialog, dialog.contains(table.getString(R.string.server_error)));
        assertTrue(dialog, dialog.contains(table.getString(R.string.msg_server_error)));
        // Retry asks the server again (a new answer, a new dialog); Cancel closes the screen.
        press(DialogInterface.BUTTON_POSITIVE);
        // Retry's new request brings a fourth dialog.
        waitForDialogs(4);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel finishes TimeTable; press has already idled the looper.
        assertTrue(table.isFinishing());
    }

    /** Presses a button of the latest dialog. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the work the button posts run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForDialogs(final int shown) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // ">=" lets the wait end even if more dialogs have been shown than asked for.
                return ShadowDialog.getShownDialogs().size() >= shown;
            }
        });
    }
}
