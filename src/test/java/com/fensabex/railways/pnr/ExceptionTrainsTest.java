/*
 * Opens the cancelled, rescheduled and diverted train screens from their dashboard tiles and
 * checks the rows they list, their titles, and the route screen a row opens. rows waits until the
 * list has an adapter, then renders every row and joins its text lines with " | ", so one expected
 * string covers all the fields of a row. Expected departure times come from start, which walks
 * forward from today to the first running day of a seven-character day mask. Two tests change
 * shared state before opening a screen: cutFirstAnswer replaces AppController's request queue
 * through reflection, and the offline test sets the shadow ConnectivityManager's network info.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tools.techno.livetrainstatus.R;

/** Cancelled (fully, partially), rescheduled and diverted trains, from the dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionTrainsTest {

    /**
     * Month names are fixed to English, so the expected dates stay the same when the default
     * locale is changed, as the Hindi test does.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    @BeforeClass
    public static void server() {
        standin.StandIn.start();
    }

    /**
     * Each call builds its own dashboard and returns the screen that the tile click started, as
     * the given class.
     */
    static Activity open(int tile, Class<? extends Activity> screen) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(tile).performClick();
        return Screens.next(dashboard, screen);
    }

    /** The list of a screen (or of the pager's tab), once the answer is shown: its rows' texts. */
    static String[] rows(final View page) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.list);
        // The test takes a set adapter as the sign that the answer is shown; reading the count
        // before that would fail on a null adapter.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Runs of newlines become one " | ", so the lines "12003 (...)", "NDLS" and "LKO" read
            // "12003 (...) | NDLS | LKO"; trimming first keeps a trailing newline from adding an
            // empty field.
            texts[i] = Screens.text(list.getAdapter().getView(i, null, list)).trim().replaceAll("\n+", " | ");
        }
        return texts;
    }

    static View tab(Activity pager, int position) {
        // Tabs are picked by their index in the fragment manager's list, so tab 0 is taken as the
        // fully cancelled list and tab 1 as the partially cancelled one.
        Fragment tab = ((FragmentActivity) pager).getSupportFragmentManager().getFragments().get(position);
        return tab.getView();
    }

    /** The first running day on or after today of a train running on these days (Mon..Sun, data.txt). */
    static String start(String days, String time) {
        // days is indexed by ISO day of week minus one, Monday at 0 to Sunday at 6, and must hold
        // at least one '1' or the loop below never ends. For example, on a Sunday with "1111110",
        // index 6 is '0', so the loop steps to Monday, index 0, which is '1'.
        LocalDate d = LocalDate.now();
        while (days.charAt(d.getDayOfWeek().getValue() - 1) != '1') {
            d = d.plusDays(1);
        }
        // Gives the date in DAY's format followed by a space and the departure time as passed.
        return d.format(DAY) + " " + time;
    }

    /** Taps the route area of the list's first row: RouteResult opens and shows that train's route. */
    static void openRoute(Activity screen, View page, String train) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.list);
        // Only row 0 is tried: the route view inside a freshly rendered row is clicked, and
        // RouteResult must then show the train's name and number.
        list.getAdapter().getView(0, null, list).findViewById(R.id.route).performClick();
        Screens.waitForText(Screens.next(screen, RouteResult.class), train);
    }

    @Test
    public void cancelledTileListsTodaysFullyAndPartiallyCancelledTrains() throws Exception {
        Activity pager = open(R.id.ll_traincancelled, Traincancelled_pager.class);
        String today = LocalDate.now().format(DAY);

        // data.txt: 12003 (daily) and 12009 (not on Sundays) fully cancelled; 12301 (not on Saturdays)
        // cancelled between PRYJ and NDLS
        View fully = tab(pager, 0);
        assertArrayEquals(new String[]{
                "12003 (LUCKNOW SWARNA SHATABDI) | NDLS | LKO | " + start("1111111", "06:10"),
                "12009 (MUMBAI CENTRAL AHMEDABAD SHATABDI) | BCT | ADI | " + start("1111110", "06:20")}, rows(fully));
        // The title carries today's date, not the start date of a train.
        assertEquals("Fully Cancelled Trains on " + today, Screens.text(fully.findViewById(R.id.title)));
        View partially = tab(pager, 1);
        assertArrayEquals(new String[]{"12301 (HOWRAH RAJDHANI) | HWH | NDLS | " + start("1111101", "16:50")
                + " | PRAYAGRAJ JN [PRYJ] | NEW DELHI [NDLS]"}, rows(partially));
        assertEquals("Partially Cancelled Trains on " + today, Screens.text(partially.findViewById(R.id.title)));

        // Both tabs' route links are checked, each reading the next activity started from the same
        // pager.
        openRoute(pager, fully, "LUCKNOW SWARNA SHATABDI - 12003");
        openRoute(pager, partially, "HOWRAH RAJDHANI - 12301");
    }

    @Test
    public void aDeviceInHindiStillAsksForTodaysCancelledTrains() throws Exception {
        Locale device = Locale.getDefault();
        // The default locale is restored in finally so later tests in the same JVM keep the
        // original. Under Hindi the screen must still ask for today's trains and show English
        // titles, which DAY's fixed locale matches.
        Locale.setDefault(new Locale("hi"));
        try {
            Activity pager = open(R.id.ll_traincancelled, Traincancelled_pager.class);
            String today = LocalDate.now().format(DAY);
            assertEquals(2, rows(tab(pager, 0)).length);
            assertEquals("Fully Cancelled Trains on " + today, Screens.text(tab(pager, 0).findViewById(R.id.title)));
            assertEquals(1, rows(tab(pager, 1)).length);
            assertEquals("Partially Cancelled Trains on " + today, Screens.text(tab(pager, 1).findViewById(R.id.title)));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void rescheduledTileListsTodaysRescheduledTrains() throws Exception {
        Activity screen = open(R.id.ll_trainrescheduled, TrainRescheduled.class);
        View page = screen.getWindow().getDecorView();

        // data.txt: 12859 (daily, CSMT 06:00) late by 150 minutes, 12269 (Mon and Fri, MAS 06:35) by 60
        assertArrayEquals(new String[]{
                "12859 (GITANJALI EXPRESS) | CSMT | HWH | " + start("1111111", "06:00") + " | "
                        + start("1111111", "08:30") + " | 02:30",
                "12269 (CHENNAI HAZRAT NIZAMUDDIN DURONTO) | MAS | NZM | " + start("1000100", "06:35") + " | "
                        + start("1000100", "07:35") + " | 01:00"}, rows(page));
        assertEquals("Rescheduled Trains on " + LocalDate.now().format(DAY), Screens.text(page.findViewById(R.id.title)));
        openRoute(screen, page, "GITANJALI EXPRESS - 12859");
    }

    @Test
    public void divertedTileListsTodaysDivertedTrains() throws Exception {
        Activity screen = open(R.id.ll_traindiverted, TrainDiverted.class);
        View page = screen.getWindow().getDecorView();

        // data.txt: 12621 (daily, NDLS 22:30 to MAS) diverted between AGC and BPL
        assertArrayEquals(new String[]{"12621 [TAMIL NADU EXPRESS] | NDLS | MAS | " + start("1111111", "22:30")
                + " | AGRA CANTT [AGC ] | BHOPAL JN [BPL ]"}, rows(page));
        assertEquals("Diverted Trains on " + LocalDate.now().format(DAY), Screens.text(page.findViewById(R.id.title)));
        openRoute(screen, page, "TAMIL NADU EXPRESS - 12621");
    }

    /** The network as a poor connection gives it: the first answer to this address cut short, the next ones whole. */
    static void cutFirstAnswer(final String url) throws Exception {
        // A real BasicNetwork over HurlStack still sends every request to the server, and NoCache
        // means that no answer is served from a cache.
        final Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
            boolean cut;

            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                NetworkResponse answer = network.performRequest(request);
                // cut belongs to this queue's Network, so only the first answer whose URL ends
                // with url is changed; later answers and other URLs pass through whole.
                if (cut || !request.getUrl().endsWith(url)) {
                    return answer;
                }
                cut = true;
                String page = new String(answer.data);
                // The body keeps only the bytes before the last "<font>"; an answer without that
                // marker gives -1, and Arrays.copyOf throws NegativeArraySizeException.
                byte[] part = Arrays.copyOf(answer.data, page.lastIndexOf("<font>"));
                // notModified is false and the status and headers are kept, so Volley hands the
                // shortened body to the request's parser as a normal answer.
                return new NetworkResponse(answer.statusCode, part, false, answer.networkTimeMs, answer.allHeaders);
            }
        });
        queue.start();
        Field field = AppController.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        // The started queue goes into AppController's private mRequestQueue by reflection, so
        // screens opened after this call send their requests through it.
        field.set(AppController.getInstance(), queue);
    }

    /** Waits for the server error dialog with this title and message, and clicks its Retry. */
    static void retry(final String title, final String message) throws Exception {
        // Waits for both: an earlier screen's dialog may still be the latest and share the title.
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.dialogText().contains(title) && Screens.dialogText().contains(message);
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPageCutShortGivesTheServerErrorAndRetryListsEachTrainOnce() throws Exception {
        // The first page breaks off in its second train: the first train is read, then the parse fails.
        cutFirstAnswer("excpType=EC");
        Activity pager = open(R.id.ll_traincancelled, Traincancelled_pager.class);
        // The cut answer fails to parse and brings up this dialog; Retry sends the request again,
        // and this time the whole answer arrives.
        retry("Server Error Catched", "Server is not responding. Please try again later.");
        String[] fully = rows(tab(pager, 0));
        // Exactly two rows: the train already read from the cut page must not stay in the list
        // next to its re-read copy.
        assertEquals(2, fully.length);
        assertTrue(fully[0], fully[0].startsWith("12003 (LUCKNOW SWARNA SHATABDI)"));
        assertTrue(fully[1], fully[1].startsWith("12009 (MUMBAI CENTRAL AHMEDABAD SHATABDI)"));

        cutFirstAnswer("excpType=ER");
        Activity rescheduled = open(R.id.ll_trainrescheduled, TrainRescheduled.class);
        // The rescheduled screen's dialog texts are taken from string resources rather than
        // literals.
        retry(rescheduled.getString(R.string.server_error), rescheduled.getString(R.string.msg_server_error));
        String[] rows = rows(rescheduled.getWindow().getDecorView());
        assertEquals(2, rows.length);
        assertTrue(rows[0], rows[0].startsWith("12859 (GITANJALI EXPRESS)"));
        assertTrue(rows[1], rows[1].startsWith("12269 (CHENNAI HAZRAT NIZAMUDDIN DURONTO)"));
    }

    @Test
    public void noNetworkGivesTheCodesDialogAndYesLoadsOnceConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only TYPE_MOBILE is set, to DISCONNECTED, so the screen finds no connection when it
        // opens.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity screen = open(R.id.ll_traindiverted, TrainDiverted.class);
        assertTrue(Screens.dialogText().contains("Unable to reach network\n\nplease connect your device to internet?"));
        final AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes while still offline checks again; waiting for a dialog other than offline proves
        // that a second dialog came up.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != offline;
            }
        });
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.dialogText().contains("Unable to reach network"));

        // Wi-Fi is connected before the second Yes, so that click goes on to load the list.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] rows = rows(screen.getWindow().getDecorView());
        // One row, the single diverted train, loaded after the connection came back.
        assertEquals(1, rows.length);
        assertTrue(rows[0], rows[0].startsWith("12621 [TAMIL NADU EXPRESS]"));
    }
}
