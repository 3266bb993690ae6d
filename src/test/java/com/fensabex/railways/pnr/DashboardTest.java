/*
 * Checks the dashboard as it is first shown: every tile in TILES is visible and carries its label,
 * and the menu's list fragment has 19 rows, running from the time table row to the rate row.
 * Labels are compared with string resources rather than literals, so the check follows whatever
 * locale the resources resolve to.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.techno.livetrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * 19 pairs of tile view id and the string resource of its label, in dashboard order.
     */
    static final int[][] TILES = {
            {R.id.ll_timetable, R.string.time_table1}, {R.id.ll_livestatus, R.string.live_status1},
            {R.id.ll_pnrstatus, R.string.pnr_status1}, {R.id.ll_fareenquiry, R.string.fare_enquiry1},
            {R.id.ll_searchtrains, R.string.search_trains1}, {R.id.ll_seatavailability, R.string.seat_availability1},
            {R.id.ll_routeschedule, R.string.route_schedule1}, {R.id.ll_stationstatus, R.string.station_status1},
            {R.id.ll_platformlocator, R.string.platform_location1}, {R.id.ll_coachlocator, R.string.coach_locator1},
            {R.id.ll_traincancelled, R.string.train_cancelled1}, {R.id.ll_trainrescheduled, R.string.train_rescheduled1},
            {R.id.ll_traindiverted, R.string.train_diverted1}, {R.id.ll_seatmap, R.string.seat_map1},
            {R.id.ll_refundrules, R.string.refund_rules1}, {R.id.ll_mealcharges, R.string.meal_charges1},
            {R.id.ll_setalarm, R.string.text_set_alarm}, {R.id.ll_rateus, R.string.rate_us1},
            {R.id.ll_railwayhelpline, R.string.railway_helpline1}};


    @Test
    public void launcherShowsEveryTileAndTheMenuBehind() {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();

        for (int[] tile : TILES) {
            View view = dashboard.findViewById(tile[0]);
            String label = dashboard.getString(tile[1]);
            // isShown holds only if the view and all its ancestors are visible and attached to a
            // window; the label names the failing tile.
            assertTrue(label, view.isShown());
            assertTrue(label, Screens.text(view).contains(label));
        }

        ListFragment menu = (ListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ListAdapter rows = menu.getListAdapter();
        // Rows are rendered through the adapter without scrolling, and the first and last row pin
        // both ends of the menu's order.
        assertEquals(19, rows.getCount());
        assertEquals(dashboard.getString(R.string.time_table1), Screens.text(rows.getView(0, null, menu.getListView())).trim());
        assertEquals(dashboard.getString(R.string.rate_us1), Screens.text(rows.getView(18, null, menu.getListView())).trim());
    }
}
