/*
 * Exercises station status, the platform locator and the coach locator through Robolectric, with
 * the server started once for the class. The submit helper opens a dashboard tile's form, types
 * into its AutoCompleteTextView and clicks the first Button found under the content view. Each
 * test then follows to the screen the form opens and compares that screen's text, waiting first
 * for text that arrives from the server. The tall screen qualifier lets more ListView rows be laid
 * out as children, and list.getChildAt relies on that.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.techno.livetrainstatus.R;

/** Station status (StationStatus -> StationStatusResult), platform locator (PlatformEnquiry), coach locator (CoachLocator). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class StationStatusTest {

    /**
     * Static and run once, before every test in the class.
     */
    @BeforeClass
    public static void server() {
        standin.StandIn.start();
    }

    /** From a dashboard tile to its form, with the text typed into the field and the form's button clicked. */
    static <T extends Activity> T submit(int tile, Class<T> form, int field, String text) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(tile).performClick();
        T screen = Screens.next(dashboard, form);
        ((AutoCompleteTextView) screen.findViewById(field)).setText(text);
        // A form without a Button would make button return null, and the click would throw.
        button(screen.findViewById(android.R.id.content)).performClick();
        return screen;
    }

    /** The button under the view (each form has one, wired by android:onClick). */
    static View button(View v) {
        // instanceof also accepts Button subclasses.
        if (v instanceof Button) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first Button in layout order is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        // A leaf that is not a Button, or a group with no Button below it, yields null.
        return null;
    }

    @Test
    public void stationStatusListsTheTrainsDueAndARowOpensItsRoute() throws Exception {
        StationStatusResult result = Screens.next(
                submit(R.id.ll_stationstatus, StationStatus.class, R.id.ss_station, "Kota Jn - KOTA"), StationStatusResult.class);

        // The rows arrive asynchronously, so the text is read only after the last expected train
        // appears.
        Screens.waitForText(result, "12952 Mumbai Rajdhani");
        String shown = Screens.text(result);
        assertTrue(shown, shown.contains("Trains at Kota Jn (KOTA) on "));
        // Both Rajdhanis run daily and are the only trains at KOTA, by time: 12951 at 03:15, 12952 at 21:40.
        assertTrue(shown, shown.contains("12951 Mumbai Rajdhani\n03:15\n10 min\n03:25\n1\n"));
        assertTrue(shown, shown.contains("12952 Mumbai Rajdhani\n21:40\n2 min\n21:42\n1\n"));

        ListView list = (ListView) result.findViewById(R.id.list);
        // The second laid-out row, which by time order is 12952.
        list.getChildAt(1).findViewById(R.id.route).performClick();
        RouteResult route = Screens.next(result, RouteResult.class);
        Screens.waitForText(route, "Mumbai Central (BCT)");
        shown = Screens.text(route);
        assertTrue(shown, shown.contains("Mumbai Rajdhani - 12952"));
        // The route is expected in running order, with NDLS before KOTA.
        assertTrue(shown, shown.indexOf("New Delhi (NDLS)") < shown.indexOf("Kota Jn (KOTA)"));
    }

    @Test
    public void platformLocatorShowsThePlatformAtThePickedStation() throws Exception {
        final PlatformEnquiry form = submit(R.id.ll_platformlocator, PlatformEnquiry.class, R.id.pe_train_no, "Howrah Rajdhani - 12301");
        final Spinner stations = (Spinner) form.findViewById(R.id.pe_train_stations);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the spinner is shown and holds seven items, a prompt followed by the
                // train's stations.
                return stations.isShown() && stations.getCount() == 7;
            }
        });
        assertEquals("Select Station", stations.getItemAtPosition(0));
        assertEquals("Prayagraj Jn (PRYJ)", stations.getItemAtPosition(4));

        // Picking a station starts the platform lookup.
        stations.setSelection(4);
        Screens.waitForText(form, "Platform No.");
        assertEquals("Howrah Rajdhani \nHowrah Jn (HWH)\nNew Delhi (NDLS)\n\n"
                        + "Train No. 12301 is expected on Platform No. 6 at Prayagraj Jn (PRYJ)\n",
                Screens.text(form.findViewById(R.id.platform_details)));
    }

    @Test
    public void coachLocatorListsTheCoachesFromTheEngine() throws Exception {
        CoachLocator form = submit(R.id.ll_coachlocator, CoachLocator.class, R.id.cl_train_no, "Lucknow Swarna Shatabdi - 12003");

        Screens.waitForText(form, "C10");
        // Coaches are numbered from 0, each number followed by its label and a blank line.
        assertEquals("0\nL\n\n1\nEOG\n\n2\nC1\n\n3\nC2\n\n4\nC3\n\n5\nC4\n\n6\nC5\n\n7\nC6\n\n8\nC7\n\n9\nC8\n\n"
                        + "10\nC9\n\n11\nC10\n\n12\nEOG\n\n",
                Screens.text(form.findViewById(R.id.coach_lv)));
    }

    @Test
    public void unknownStationOrTrainGivesTheServerError() throws Exception {
        // A station typed without its "- CODE" opens nothing.
        assertNull(shadowOf(submit(R.id.ll_stationstatus, StationStatus.class, R.id.ss_station, "Kota Jn")).getNextStartedActivity());

        StationStatusResult result = Screens.next(
                submit(R.id.ll_stationstatus, StationStatus.class, R.id.ss_station, "Nowhere - XYZ"), StationStatusResult.class);
        // The dialog counts grow through the test (1, 2, 4, 6), so each wait expects the dialogs
        // already seen plus the new ones.
        RouteScheduleTest.waitForDialogs(1);
        String dialog = Screens.dialogText();
        assertTrue(dialog, dialog.contains(result.getString(R.string.server_error)));
        assertTrue(dialog, dialog.contains(result.getString(R.string.msg_server_error)));
        // Retry asks the server again.
        RouteScheduleTest.press(DialogInterface.BUTTON_POSITIVE);
        RouteScheduleTest.waitForDialogs(2);

        submit(R.id.ll_platformlocator, PlatformEnquiry.class, R.id.pe_train_no, "Nowhere Express - 99999");
        RouteScheduleTest.waitForDialogs(4); // the progress dialog, then the error
        assertTrue(Screens.dialogText().contains(result.getString(R.string.msg_server_error)));

        // A bare number with no name.
        submit(R.id.ll_coachlocator, CoachLocator.class, R.id.cl_train_no, "99999");
        RouteScheduleTest.waitForDialogs(6);
        assertTrue(Screens.dialogText().contains(result.getString(R.string.msg_server_error)));
    }
}
