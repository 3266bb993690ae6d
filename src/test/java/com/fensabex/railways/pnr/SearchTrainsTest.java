/*
 * Exercises the search for trains between two stations: the FindTrain form leads to the
 * Trainresult list, then rows are expanded to their run and fares, sorted and filtered, limited to
 * a picked day and used to open other screens; other tests cover an answer cut short and stations
 * not typed from the list. Stations are typed as "Name - CODE", as NDLS and CNB hold them.
 * cutNextAnswer puts a process-wide ResponseCache in front of HTTP that halves the next matching
 * answer, and @After removes it so that no later test gets a cut answer. Rows are built through
 * the adapter's getView, so clicks act on those built rows, which the test then reads.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.techno.livetrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTrainsTest {

    // data.txt between New Delhi and Kanpur: 12003 daily 06:10-10:45, 440 km, CC; 12302 16:50-21:25,
    // 435 km, 1A 2A 3A, not on Thursdays.
    static final String NDLS = "New Delhi - NDLS", CNB = "Kanpur Central - CNB";

    @Before
    public void server() {
        standin.StandIn.start();
    }

    @After
    public void wholeAnswers() {
        // Removes any cutting cache left behind by a test, for example one whose matching request
        // was never made.
        ResponseCache.setDefault(null);
    }

    /** The network as a poor connection gives it: the next answer to this path cut short, the later ones whole. */
    static void cutNextAnswer(final String path) {
        // HttpURLConnection asks the default ResponseCache before going to the network when
        // caching is on, so answering get() here replaces the server's answer.
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
                // Returning null lets requests for other paths go to the server as usual.
                if (!uri.toString().contains(path)) {
                    return null;
                }
                // The hook is removed before fetching, so the fetch below and every later request
                // go to the server whole; left in place, the fetch would come back into get for
                // the same path.
                ResponseCache.setDefault(null);
                final HttpURLConnection whole = (HttpURLConnection) uri.toURL().openConnection();
                final ByteArrayOutputStream answer = new ByteArrayOutputStream();
                InputStream in = whole.getInputStream();
                // The whole body is read byte by byte, up to the end of the stream.
                for (int b = in.read(); b >= 0; b = in.read()) {
                    answer.write(b);
                }
                in.close();
                return new CacheResponse() {
                    public Map<String, List<String>> getHeaders() {
                        // The server's own headers are kept, so a length they give may claim more
                        // than the body now holds.
                        return whole.getHeaderFields();
                    }

                    public InputStream getBody() {
                        // Only the first half is served, e.g. 500 bytes of a 1000-byte answer,
                        // which leaves the answer broken.
                        return new ByteArrayInputStream(answer.toByteArray(), 0, answer.size() / 2);
                    }
                };
            }

            public CacheRequest put(URI uri, URLConnection connection) {
                // Nothing is stored, so the cache never holds an answer itself.
                return null;
            }
        });
    }

    /** FindTrain from its dashboard tile, the stations typed in, the day picked if given, Search clicked. */
    static FindTrain search(String src, String dst, Calendar day) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(R.id.ll_searchtrains).performClick();
        FindTrain form = Screens.next(dashboard, FindTrain.class);
        ((TextView) form.findViewById(R.id.src)).setText(src);
        ((TextView) form.findViewById(R.id.dst)).setText(dst);
        // Without a day the form keeps its own date and the date picker is not opened.
        if (day != null) {
            form.findViewById(R.id.date).performClick();
            Screens.pickDate(day);
        }
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    /** The rows of the result list once it is shown. */
    static View[] rows(final ListView list) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty list still gets an adapter, so a search that finds nothing ends the
                // wait with zero rows.
                return list.getAdapter() != null;
            }
        });
        View[] rows = new View[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Each row is built fresh with a null convertView.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    static String shown(View row, int id) {
        return Screens.text(row.findViewById(id));
    }

    /** The train names of the rows, in order. */
    static String names(ListView list) throws Exception {
        StringBuilder names = new StringBuilder();
        for (View row : rows(list)) {
            names.append(shown(row, R.id.trainname)).append('\n');
        }
        return names.toString();
    }

    /** Picks the item of that title in the popup menu shown last. */
    static void pick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // The item is matched by the text of its toString and clicked with no view passed.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A title missing from the menu fails the test with that title as the message.
        throw new AssertionError(title);
    }

    @Test
    public void trainsBetweenTwoStationsWithTimesDaysClassesAndFares() throws Exception {
        Trainresult result = Screens.next(search(NDLS, CNB, null), Trainresult.class);
        View[] rows = rows((ListView) result.findViewById(R.id.list));

        assertEquals(2, rows.length);
        assertEquals("Lucknow Swarna Shatabdi - 12003", shown(rows[0], R.id.trainname));
        assertEquals("06:10 NDLS 10:45 CNB", shown(rows[0], R.id.dep) + " " + shown(rows[0], R.id.dep_code) + " "
                + shown(rows[0], R.id.arr) + " " + shown(rows[0], R.id.arr_code));
        assertEquals("Howrah Rajdhani - 12302", shown(rows[1], R.id.trainname));
        assertEquals("16:50 NDLS 21:25 CNB", shown(rows[1], R.id.dep) + " " + shown(rows[1], R.id.dep_code) + " "
                + shown(rows[1], R.id.arr) + " " + shown(rows[1], R.id.arr_code));
        // Thursday gets ovel_red because 12302 does not run then, and Friday gets ovel_green.
        assertEquals(R.drawable.ovel_red, shadowOf(rows[1].findViewById(R.id.thu).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ovel_green, shadowOf(rows[1].findViewById(R.id.fri).getBackground()).getCreatedFromResId());

        // The row opens to its run and fares: 12302 has 1A 2A 3A (base fare a km 3.60, 2.10, 1.50,
        // reservation, superfast, catering and 5% GST, stubs/standin/Data.java), no chair car.
        rows[1].findViewById(R.id.header_ll).performClick();
        // 435 km in 4:35 hours (275 minutes) gives 435 × 60 / 275 ≈ 94.9, shown as 95 km/h.
        assertEquals("95 Km/hr 435 Km 4:35 Hrs", shown(rows[1], R.id.dts_ll).trim().replace('\n', ' '));
        assertEquals("2136 1359 1055", shown(rows[1], R.id.fare_1A) + " " + shown(rows[1], R.id.fare_2A) + " "
                + shown(rows[1], R.id.fare_3a));
        // The chair car block is hidden for 12302, so Screens.text gives "".
        assertEquals("", shown(rows[1], R.id.fare_cc_ll));
        rows[0].findViewById(R.id.header_ll).performClick();
        // 12003 has only chair car, so its 1A block is hidden instead.
        assertEquals("824", shown(rows[0], R.id.fare_cc));
        assertEquals("", shown(rows[0], R.id.fare_1A_ll));
    }

    @Test
    public void sortPopupAndSearchBoxReorderAndFilterTheList() throws Exception {
        Trainresult result = Screens.next(search(NDLS, CNB, null), Trainresult.class);
        ListView list = (ListView) result.findViewById(R.id.list);
        assertEquals("Lucknow Swarna Shatabdi - 12003\nHowrah Rajdhani - 12302\n", names(list));

        result.findViewById(R.id.filter_ll).performClick();
        pick("Average Speed"); // 95 < 96 km/h
        assertEquals("Howrah Rajdhani - 12302\nLucknow Swarna Shatabdi - 12003\n", names(list));
        result.findViewById(R.id.filter_ll).performClick();
        pick("Departure Time");
        assertEquals("Lucknow Swarna Shatabdi - 12003\nHowrah Rajdhani - 12302\n", names(list));
        // Mumbai Central to Surat: 12009 at 105 km/h, 12951 at 97, sorted as numbers.
        Trainresult surat = Screens.next(search("Mumbai Central - BCT", "Surat - ST", null), Trainresult.class);
        surat.findViewById(R.id.filter_ll).performClick();
        pick("Average Speed");
        // Ascending by speed puts 97 before 105; compared as text, "105" would come before "97"
        // and 12009 would lead.
        assertEquals("Mumbai Rajdhani - 12951\nMumbai Central Ahmedabad Shatabdi - 12009\n",
                names((ListView) surat.findViewById(R.id.list)));

        ((TextInputEditText) result.findViewById(R.id.search_et)).setText("Rajdhani");
        assertEquals("Howrah Rajdhani - 12302\n", names(list));
        ((TextInputEditText) result.findViewById(R.id.search_et)).setText("12003");
        assertEquals("Lucknow Swarna Shatabdi - 12003\n", names(list));
    }

    @Test
    public void aPickedDayListsOnlyTheTrainsRunningThatDay() throws Exception {
        Trainresult result = Screens.next(search(NDLS, CNB, SeatAvailabilityTest.day(1, Calendar.THURSDAY)), Trainresult.class);
        // 12302 does not run on Thursdays, so a Thursday leaves only 12003.
        assertEquals("Lucknow Swarna Shatabdi - 12003\n", names((ListView) result.findViewById(R.id.list)));
    }

    @Test
    public void rowButtonsOpenLiveStatusRouteAndTheSeatQueries() throws Exception {
        Trainresult result = Screens.next(search(NDLS, CNB, null), Trainresult.class);
        View row = rows((ListView) result.findViewById(R.id.list))[1];

        row.findViewById(R.id.Live_Status).performClick();
        Intent live = shadowOf(result).getNextStartedActivity();
        // The live status intent carries the train number in its "src" extra.
        assertEquals(LiveStatusResult.class.getName() + " 12302", live.getComponent().getClassName() + " " + live.getStringExtra("src"));
        row.findViewById(R.id.route).performClick();
        Screens.next(result, RouteResult.class);
        // The route button stores "traincode" as name and number joined by a bare dash before
        // starting RouteResult.
        assertEquals("Howrah Rajdhani-12302", result.getSharedPreferences("tools.techno.livetrainstatus", 0).getString("traincode", ""));

        // Seat asks class and quota; the seats are for the row's day, the next day 12302 leaves (not Thursday).
        row.findViewById(R.id.seat_availablity).performClick();
        SeatAvailabilityTest.ask(result, "THIRD AC", "GENERAL");
        String[] seats = SeatAvailabilityTest.seats(Screens.next(result, SeatQueryResult.class));
        // The next day 12302 runs is any weekday but Thursday.
        Calendar next = SeatAvailabilityTest.day(0, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY);
        assertTrue(seats[0], seats[0].startsWith("12302 " + SeatAvailabilityTest.format("dd-MM-yyyy", next)
                + " New Delhi (NDLS) Kanpur Central (CNB) THIRD AC GENERAL"));
        assertEquals(7, seats.length);
    }

    @Test
    public void anAnswerCutShortGivesTheServerErrorAndRetryListsTheTrains() throws Exception {
        // Only the next /findtrains? answer is cut; the request made by Retry gets the whole
        // answer.
        cutNextAnswer("/findtrains?");
        Trainresult result = Screens.next(search(NDLS, CNB, null), Trainresult.class);
        // The retry helper waits for the error dialog with both texts and presses Retry, after
        // which the list holds both trains.
        ExceptionTrainsTest.retry(result.getString(R.string.server_error), result.getString(R.string.msg_server_error));
        assertEquals("Lucknow Swarna Shatabdi - 12003\nHowrah Rajdhani - 12302\n", names((ListView) result.findViewById(R.id.list)));

        // Seat availability without a train lists them through FindTrainresult, which finds none in a broken answer.
        cutNextAnswer("/findtrains?");
        // An empty train field sends the seat form through FindTrainresult, which looks the trains
        // up itself.
        Screens.next(SeatAvailabilityTest.form("", NDLS, CNB, "AC CHAIR CAR", null), FindTrainresult.class);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.dialogText().contains("No train found.");
            }
        });
    }

    @Test
    public void stationsNotPickedFromTheListFindNothing() throws Exception {
        FindTrain form = search("New Delhi", CNB, null);
        // "New Delhi" lacks " - CODE", so no search is started.
        assertNull(shadowOf(form).getNextStartedActivity());

        Trainresult result = Screens.next(search("Delhi - New Delhi", CNB, null), Trainresult.class);
        // "Delhi - New Delhi" has the right form but no such station, so the result opens with no
        // rows and shows no dialog.
        assertEquals(0, rows((ListView) result.findViewById(R.id.list)).length);
        assertEquals("", Screens.dialogText());
    }
}
