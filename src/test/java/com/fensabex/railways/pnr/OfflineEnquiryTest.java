/*
 * Checks the offline enquiry pages over data.db. Each page is started directly by an intent whose
 * "class_name" extra gives its title, not from the dashboard, and no server is started. shown()
 * flattens the whole window through Screens.lines into one string with "|" after each text, so an
 * assert fixes both the content and the order, as in "1|New Delhi (NDLS)|16:55|1|". Moving from
 * page to page goes through Screens.next, and the validation test reads the texts of toasts
 * through ShadowToast.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensabex.railways.pnr.Offline.Pages.TrainRoute;
import com.fensabex.railways.pnr.Offline.Pages.TrainsAtStation;
import com.fensabex.railways.pnr.Offline.Pages.TrainsBetweenStations;
import com.fensabex.railways.pnr.Offline.Pages.TrainsList;
import com.fensabex.railways.pnr.Offline.Pages.TrainsListAtStation;
import com.fensabex.railways.pnr.Offline.Pages.TrainsTimeTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tools.techno.livetrainstatus.R;

/** Offline enquiry over data.db (src/main/sql/data.db.sql): started with their title, as the manifest allows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OfflineEnquiryTest {

    static <T extends Activity> T start(Class<T> page, String title) {
        // The page shows the "class_name" extra as its title, as the first test checks with
        // "Offline Trains".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("class_name", title);
        // setup() runs the lifecycle through resume, so the page's list is already filled when the
        // test reads it.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static String shown(Activity a) {
        return Screens.lines(a.getWindow().getDecorView());
    }

    static void find(TrainsBetweenStations page, String from, String to) {
        ((TextView) page.findViewById(R.id.source_station)).setText(from);
        ((TextView) page.findViewById(R.id.dest_station)).setText(to);
        // Validation runs on the click, so each call gives either one toast or a started
        // TrainsList.
        page.findViewById(R.id.find_trains).performClick();
    }

    @Test
    public void trainsBetweenStationsListsTheTrainsRunningThatWayAndOpensTheRoute() {
        TrainsBetweenStations search = start(TrainsBetweenStations.class, "Offline Trains");
        assertTrue(shown(search).contains("Offline Trains"));
        find(search, "NDLS - New Delhi", "BCT - Mumbai Central");

        // 12952 runs New Delhi to Mumbai Central; 12951 runs the other way.
        TrainsList trains = Screens.next(search, TrainsList.class);
        // endsWith works because the list is the last content on the page; 12952 as the only row
        // shows that 12951, which runs the other way, is left out.
        assertTrue(shown(trains), shown(trains).endsWith("Trains List|NDLS - New Delhi|BCT - Mumbai Central|12952 - Mumbai Rajdhani|"));

        shadowOf((ListView) trains.findViewById(R.id.listView_justTrains)).performItemClick(0);
        TrainRoute route = Screens.next(trains, TrainRoute.class);
        // Each stop reads number, name, time and day of the run, so Ratlam at 00:35 falls on day
        // 2.
        assertTrue(shown(route), shown(route).contains("12952: Mumbai Rajdhani|S|M|T|W|T|F|S|1|New Delhi (NDLS)|16:55|1|2|Kota Jn (KOTA)|21:40|1|"
                + "3|Ratlam Jn (RTM)|00:35|2|4|Vadodara Jn (BRC)|03:57|2|5|Surat (ST)|05:36|2|6|Mumbai Central (BCT)|08:35|2|"));
    }

    @Test
    public void trainsAtStationListsTheTrainsCallingThereAndFiltersThem() {
        TrainsAtStation stations = start(TrainsAtStation.class, "Offline Station");
        ListView list = (ListView) stations.findViewById(R.id.listView_stations);
        // The index rests on the order of the stations in data.db; a change to that data moves
        // Kanpur Central away from row 6.
        assertEquals("CNB - Kanpur Central", list.getAdapter().getItem(6));
        shadowOf(list).performItemClick(6);

        TrainsListAtStation calling = Screens.next(stations, TrainsListAtStation.class);
        assertTrue(shown(calling), shown(calling).contains("CNB - Kanpur Central|"
                + "Howrah Rajdhani|Train Number 12301|Arrival Time: 05:25|S|M|T|W|T|F|S|"
                + "Howrah Rajdhani|Train Number 12302|Arrival Time: 21:25|S|M|T|W|T|F|S|"
                + "Lucknow Swarna Shatabdi|Train Number 12003|Arrival Time: 10:45|S|M|T|W|T|F|S|"));

        ((TextView) calling.findViewById(R.id.search_train)).setText("lucknow");
        // Idling the main looper lets the filtering started by the new text finish before the page
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // "lucknow" in lower case still matches "Lucknow Swarna Shatabdi", and only that train
        // remains.
        assertTrue(shown(calling), shown(calling).endsWith("CNB - Kanpur Central|lucknow|"
                + "Lucknow Swarna Shatabdi|Train Number 12003|Arrival Time: 10:45|S|M|T|W|T|F|S|"));
    }

    @Test
    public void timeTableOpensTheRouteOfTheTappedTrain() {
        TrainsTimeTable timetable = start(TrainsTimeTable.class, "Offline Time Table");
        ListView list = (ListView) timetable.findViewById(R.id.listView_trains);
        assertEquals("12859 - Gitanjali Express", list.getAdapter().getItem(7));
        shadowOf(list).performItemClick(7);

        TrainRoute route = Screens.next(timetable, TrainRoute.class);
        assertTrue(shown(route), shown(route).contains("12859: Gitanjali Express|S|M|T|W|T|F|S|"
                + "1|Chhatrapati Shivaji Maharaj Terminus (CSMT)|06:00|1|2|Nagpur Jn (NGP)|19:35|1|3|Howrah Jn (HWH)|12:30|2|"));

        // A tap on the clear icon's left edge (the field sits inside a margin) clears the search.
        EditText search = (EditText) timetable.findViewById(R.id.search_train);
        search.setText("gitanjali");
        // getCompoundDrawables()[2] is the right-hand (clear) icon; width minus icon width plus 1
        // lands one pixel inside its left edge, e.g. a width of 300 and an icon of 48 give x =
        // 253.
        float x = search.getWidth() - search.getCompoundDrawables()[2].getBounds().width() + 1;
        // Only ACTION_DOWN is sent, at y = 10, so the text must already be cleared on the down
        // event.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void betweenStationsAsksForTwoDifferentListedStations() {
        TrainsBetweenStations search = start(TrainsBetweenStations.class, "Offline Trains");
        find(search, "", "BCT - Mumbai Central");
        assertEquals("Please enter a Source station.", ShadowToast.getTextOfLatestToast());
        // A single space counts as no destination, so the field is trimmed before it is checked.
        find(search, "NDLS - New Delhi", " ");
        assertEquals("Please enter a Destination station.", ShadowToast.getTextOfLatestToast());
        find(search, "NDLS - New Delhi", "NDLS - New Delhi");
        assertEquals("Source station & Destination station can't be same.", ShadowToast.getTextOfLatestToast());
        // A station name without its "CODE - " part is not on the list and is refused.
        find(search, "New Delhi", "BCT - Mumbai Central");
        assertEquals("Please enter a valid source station from the list.", ShadowToast.getTextOfLatestToast());
        // None of the four refused searches started an activity.
        assertNull(shadowOf(search).getNextStartedActivity());

        // A listed pair that no train serves.
        find(search, "BCT - Mumbai Central", "HWH - Howrah Jn");
        // A listed pair that no train serves still opens TrainsList, which then shows the toast.
        Screens.next(search, TrainsList.class);
        assertEquals("No trains found", ShadowToast.getTextOfLatestToast());
    }
}
