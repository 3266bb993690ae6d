/*
 * Drives the seat-availability screens through Robolectric against the server that
 * standin.StandIn.start() brings up before each test. The form helper opens the dashboard tile,
 * fills in the form and submits it. The ask helper answers the seat popup that a result row opens.
 * The seats helper reads the result screen back as text once its progress bar has stayed hidden.
 * Each test chains these from a form or a list row to SeatQueryResult, FindTrainresult or
 * CurrentSeatQueryResult. Expected dates come from day and format on the current clock, so the
 * asserted rows move with the day the tests run.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tools.techno.livetrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    // What the stand-in answers for a seat: "AVAILABLE-0042", "RAC3" or "GNWL12/WL8".
    static final String STATUS = "AVAILABLE-\\d{4}|RAC\\d+|GNWL\\d+/WL\\d+";

    /**
     * Runs before every test, where StationStatusTest and ExitActivityTest start the server once
     * per class.
     */
    @Before
    public void server() {
        standin.StandIn.start();
    }

    /** Today + days, or the first day from then on that is one of the given weekdays. */
    static Calendar day(int days, int... weekdays) {
        // With no weekdays the loop below is skipped and today plus days comes back; day(0,
        // MONDAY, FRIDAY) on a Wednesday steps to Thursday, then to Friday, and returns Friday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Each pass tests the current day against every wanted weekday before stepping one day on,
        // so a day that already matches is returned unchanged.
        while (weekdays.length > 0) {
            for (int w : weekdays) {
                if (day.get(Calendar.DAY_OF_WEEK) == w) {
                    return day;
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    static String format(String pattern, Calendar day) {
        // Locale.ENGLISH gives English month abbreviations for MMM whatever the JVM's default
        // locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched on exact toString text, and the first equal item wins.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        // Fails the test when no item matches, rather than leaving the previous selection in
        // place.
        throw new AssertionError(item + " not offered");
    }

    /** SeatAvailablity from its dashboard tile, filled in (null: left as it is) and submitted. */
    static SeatAvailablity form(String train, String src, String dst, String cls, Calendar day) {
        // setup() takes the activity through create, start and resume, so its tiles are laid out
        // and clickable.
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(R.id.ll_seatavailability).performClick();
        // Returns the form screen that the tile click started.
        SeatAvailablity form = Screens.next(dashboard, SeatAvailablity.class);
        ((TextView) form.findViewById(R.id.train_no_name)).setText(train);
        ((TextView) form.findViewById(R.id.src)).setText(src);
        ((TextView) form.findViewById(R.id.dst)).setText(dst);
        // A null class leaves the spinner at its initial item, which is how the messages test
        // reaches "Please select a class".
        if (cls != null) {
            choose((Spinner) form.findViewById(R.id.spinnerclass), cls);
        }
        // A null day leaves the date unpicked; this gives the date message, or with an empty train
        // a search by class alone.
        if (day != null) {
            form.findViewById(R.id.date).performClick();
            Screens.pickDate(day);
        }
        // The click handler is called directly with a null View, which works only while it ignores
        // its argument.
        form.submit(null);
        // The form comes back even when validation stopped it, so callers can read the toast or
        // follow it to the next screen.
        return form;
    }

    /** In the seat popup shown on the screen: the class (null: the popup asks none), the quota, Get. */
    static void ask(FragmentActivity screen, String cls, String quota) {
        // Idling the main looper runs pending posts, so the popup fragment's transaction has
        // committed and its view exists before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one the screen shows the popup under, otherwise findFragmentByTag
        // returns null and getView throws.
        View popup = screen.getSupportFragmentManager().findFragmentByTag("Sample Fragment").getView();
        // Popups opened from FindTrainresult rows have no class spinner, so callers pass null
        // there.
        if (cls != null) {
            choose((Spinner) popup.findViewById(R.id.spinnerclass), cls);
        }
        choose((Spinner) popup.findViewById(R.id.spinnerquata), quota);
        popup.findViewById(R.id.seatget).performClick();
    }

    /**
     * The answer on the seat result screen once the requests have settled (its spinners may ask
     * again as they are laid out): the header, then one "date status" a row.
     */
    static String[] seats(final SeatQueryResult result) throws Exception {
        // A one-element array because the anonymous Callable cannot assign a captured local; it
        // holds the time the progress bar was first seen hidden, or 0 while it shows.
        final long[] idleSince = {0};
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any sighting of the progress bar restarts the wait, so a follow-up request from
                // the spinners is also waited out.
                if (result.findViewById(R.id.progressBar1).getVisibility() != View.GONE) {
                    idleSince[0] = 0;
                } else if (idleSince[0] == 0) {
                    idleSince[0] = System.currentTimeMillis();
                }
                // Settled only after a full second of hidden progress bar: hidden at 0 ms, shown
                // at 300 ms, hidden again at 500 ms, settled after 1500 ms.
                return idleSince[0] > 0 && System.currentTimeMillis() - idleSince[0] > 1000;
            }
        });
        ListView list = (ListView) result.findViewById(R.id.list);
        // One slot more than the adapter's rows, because index 0 holds the header.
        String[] shown = new String[list.getAdapter().getCount() + 1];
        // Runs of newlines become single spaces, so the header compares as one line such as "12621
        // <date> New Delhi (NDLS) …".
        shown[0] = (Screens.text(result.findViewById(R.id.ll1)).replaceAll("\n+", " ")).trim();
        for (int i = 1; i < shown.length; i++) {
            // getView with a null convertView builds each row afresh, including rows not currently
            // on screen.
            shown[i] = Screens.text(list.getAdapter().getView(i - 1, null, list)).replaceAll("\n+", " ").trim();
        }
        return shown;
    }

    @Test
    public void aTrainsSeatsForTheDatesTheServerGivesWithNextPrevRouteAndBooking() throws Exception {
        // Three days ahead, away from the edge of the bookable range.
        Calendar from = day(3);
        SeatQueryResult result = Screens.next(form("Tamil Nadu Express - 12621", "New Delhi - NDLS",
                "Chennai Central - MAS", "SLEEPER CLASS", from), SeatQueryResult.class);

        // 12621 runs daily: six days from the one picked.
        String[] shown = seats(result);
        // The quota was never chosen on the form, so the header is expected to show GENERAL.
        assertTrue(shown[0], shown[0].startsWith("12621 " + format("dd-MM-yyyy", from)
                + " New Delhi (NDLS) Chennai Central (MAS) SLEEPER CLASS GENERAL"));
        // The header plus six dated rows.
        assertEquals(7, shown.length);
        Calendar last = (Calendar) from.clone();
        for (int i = 1; i <= 6; i++) {
            assertTrue(shown[i], shown[i].startsWith(format("dd MMM yyyy ", last)));
            // "dd MMM yyyy " is 2+1+3+1+4+1 = 12 characters, so substring(12) is just the status.
            assertTrue(shown[i], shown[i].substring(12).matches(STATUS));
            // The date advances after rows 1 to 5 only, so last ends at from + 5, the sixth row's
            // date; from the 10th the rows run 10 to 15 and last is the 15th.
            last.add(Calendar.DAY_OF_MONTH, i < 6 ? 1 : 0);
        }

        // The next page is expected to start from the last date already shown.
        result.next(null);
        shown = seats(result);
        assertTrue(shown[1], shown[1].startsWith(format("dd MMM yyyy ", last)));
        result.prev(null);
        shown = seats(result);
        assertTrue(shown[1], shown[1].startsWith(format("dd MMM yyyy ", from)));

        result.findViewById(R.id.route).performClick();
        Screens.next(result, RouteResult.class);
        // The route click stores the train under "traincode" with no spaces around the dash.
        assertEquals("Tamil Nadu Express-12621", result.getSharedPreferences("tools.techno.livetrainstatus", 0).getString("traincode", ""));
        // Back from the route, another quota asks for the same train, and the route again names it once.
        choose((Spinner) result.findViewById(R.id.spinner_quota), "TATKAL");
        shown = seats(result);
        assertTrue(shown[0], shown[0].startsWith("12621 " + format("dd-MM-yyyy", from)
                + " New Delhi (NDLS) Chennai Central (MAS) SLEEPER CLASS TATKAL"));
        result.findViewById(R.id.route).performClick();
        Screens.next(result, RouteResult.class);
        // After a second route click the stored name is still the train's name alone.
        assertEquals("Tamil Nadu Express-12621", result.getSharedPreferences("tools.techno.livetrainstatus", 0).getString("traincode", ""));
        // Called directly with a null View, like submit.
        result.fare_data(null);
        Screens.next(result, BookTicket.class);
    }

    @Test
    public void theFormsMessagesAndAnUnknownTrain() throws Exception {
        // A train without " - number" is refused with a toast.
        form("Tamil Nadu Express", "New Delhi - NDLS", "Chennai Central - MAS", "SLEEPER CLASS", day(1));
        assertEquals("Please select a train number", ShadowToast.getTextOfLatestToast());
        form("Tamil Nadu Express - 12621", "New Delhi - NDLS", "Chennai Central - MAS", null, day(1));
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());
        form("Tamil Nadu Express - 12621", "New Delhi - NDLS", "Chennai Central - MAS", "SLEEPER CLASS", null);
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());

        // An unknown number still reaches the result screen, where the first list row carries the
        // message.
        SeatQueryResult result = Screens.next(form("Mystery Mail - 99999", "New Delhi - NDLS",
                "Chennai Central - MAS", "SLEEPER CLASS", day(1)), SeatQueryResult.class);
        String[] shown = seats(result);
        assertEquals("No data available", shown[1]);

        // A destination typed by hand that the station list lacks is asked for by its code.
        result = Screens.next(form("Tamil Nadu Express - 12621", "New Delhi - NDLS", "Chennai Egmore - MS",
                "SLEEPER CLASS", day(1)), SeatQueryResult.class);
        // The destination is given by its code alone, and this query also yields no data.
        shown = seats(result);
        assertEquals("No data available", shown[1]);
    }

    @Test
    public void withoutATrainTheChosenClassPicksTheTrainsAndTheirRowsAskTheQuotaAlone() throws Exception {
        // An empty train with no date leads to a list of trains that carry the chosen class.
        FindTrainresult result = Screens.next(form("", "New Delhi - NDLS", "Kanpur Central - CNB", "AC CHAIR CAR", null),
                FindTrainresult.class);
        // names ends each name with a newline, so this expects exactly one train.
        assertEquals("Lucknow Swarna Shatabdi - 12003\n", SearchTrainsTest.names((ListView) result.findViewById(R.id.list)));

        // 12269 runs from Chennai on Mondays and Fridays only: its row and seats are for the next of them.
        result = Screens.next(form("", "Chennai Central - MAS", "Hazrat Nizamuddin - NZM", "FIRST AC", null),
                FindTrainresult.class);
        View row = SearchTrainsTest.rows((ListView) result.findViewById(R.id.list))[0];
        assertEquals("Chennai Hazrat Nizamuddin Duronto - 12269", SearchTrainsTest.shown(row, R.id.trainname));
        row.findViewById(R.id.seat_availablity).performClick();
        // null because this popup asks only for the quota; the class comes from the form.
        ask(result, null, "GENERAL");
        String[] shown = seats(Screens.next(result, SeatQueryResult.class));
        // Today counts when it is already a Monday or Friday.
        Calendar next = day(0, Calendar.MONDAY, Calendar.FRIDAY);
        assertTrue(shown[0], shown[0].startsWith("12269 " + format("dd-MM-yyyy", next)
                + " Chennai Central (MAS) Hazrat Nizamuddin (NZM) FIRST AC GENERAL"));
        assertTrue(shown[1], shown[1].startsWith(format("dd MMM yyyy ", next)));

        // A Tuesday at least one day ahead, when 12269 does not leave Chennai.
        Screens.next(form("", "Chennai Central - MAS", "Hazrat Nizamuddin - NZM", "FIRST AC", day(1, Calendar.TUESDAY)),
                FindTrainresult.class);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.dialogText().contains("No train found.");
            }
        });
    }

    @Test
    public void currentAvailabilityOfARowsTrainWithItsPredictionAndChangeDate() throws Exception {
        // Searched with no date; row [1] is expected to be 12302.
        Trainresult list = Screens.next(SearchTrainsTest.search("New Delhi - NDLS", "Kanpur Central - CNB", null), Trainresult.class);
        View row = SearchTrainsTest.rows((ListView) list.findViewById(R.id.list))[1];
        row.findViewById(R.id.current_availablity).performClick();
        ask(list, "THIRD AC", "GENERAL");
        final CurrentSeatQueryResult result = Screens.next(list, CurrentSeatQueryResult.class);

        // 12302 leaves New Delhi every day but Thursday: its row and the query are for the next such day.
        Calendar next = day(0, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.FRIDAY,
                Calendar.SATURDAY, Calendar.SUNDAY);
        // "3A" is the short code that THIRD AC is shown as.
        Screens.waitForText(result, "3A");
        String date = format("dd-MM-yyyy", next);
        String shown = Screens.text(result).replaceAll("\n+", " ").trim();
        // STATUS sits in its own group, because its | alternatives would otherwise split the whole
        // pattern.
        assertTrue(shown, shown.matches("Current Availability 12302 - Howrah Rajdhani " + date
                + " New Delhi - NDLS Kanpur Central - CNB Route (Confirm|Probable|No Chance) (" + STATUS + ") \\d+% 3A "
                + date + " Change Date"));

        // The route and back: the next queries are still for 12302.
        result.route_data(null);
        Screens.next(result, RouteResult.class);
        // Called with a null View; it opens the date picker that pickDate answers.
        result.chg_date(null);
        // A Thursday, when the train does not run.
        Screens.pickDate(day(1, Calendar.THURSDAY));
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.dialogText().contains("Seat availability is not available for this date.");
            }
        });
        // The first Friday at least eight days ahead, later than the first query's day.
        final Calendar later = day(8, Calendar.FRIDAY);
        result.chg_date(null);
        Screens.pickDate(later);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The travel date is shown without zero padding (d-M-yyyy), unlike the header's
                // dd-MM-yyyy.
                return Screens.text(result.findViewById(R.id.traveldate)).equals(format("d-M-yyyy", later));
            }
        });
        assertTrue(Screens.text(result.findViewById(R.id.currstatus)).matches(STATUS));
        // The name is unchanged, so the visit to the route did not switch the train being queried.
        assertEquals("12302 - Howrah Rajdhani", Screens.text(result.findViewById(R.id.trainname)));
    }
}
