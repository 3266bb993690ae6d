/*
 * Drives PNR status from the dashboard tile: form() types the number and clicks Submit, then the
 * test builds PnrStatusResult from the started intent and waits for the server's answer to show.
 * The first test checks the journey fields and that each button opens the right screen or leaves
 * the right data behind; the second checks that a one-digit PNR starts nothing and that an unknown
 * PNR brings the server error dialog, whose negative button finishes the screen. StandIn.start
 * runs before every test, and LiveStatusTest.rowsAfter is reused to read the live status list
 * opened from the result.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    @Before
    public void server() {
        standin.StandIn.start();
    }

    /** The form from the dashboard tile, with the PNR typed in and Get Status clicked. */
    static PnrStatus form(String pnr) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(R.id.ll_pnrstatus).performClick();
        PnrStatus form = Screens.next(dashboard, PnrStatus.class);
        ((TextView) form.findViewById(R.id.pnr)).setText(pnr);
        // The form is returned whether or not the click started anything, so callers can check
        // either case.
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    static String shown(PnrStatusResult result, int id) {
        return Screens.text(result.findViewById(id));
    }

    @Test
    public void pnrShowsTrainJourneyAndStatusAndItsButtonsOpenTheTrain() throws Exception {
        PnrStatusResult result = Screens.next(form("4521378960"), PnrStatusResult.class);
        // The fields are filled from a background answer, so the test waits for the train title
        // before reading them.
        Screens.waitForText(result, "Mumbai Rajdhani (12951)");

        // data.txt: PNR 4521378960, 12951 (runs daily) three days on, 3A, BCT to NDLS, first
        // passenger CNF/B2/34/LB; B2 is the 10th coach from the engine (position 9)
        Calendar doj = Calendar.getInstance();
        // The date of journey is computed from today when the test runs, so the check holds on any
        // day; Locale.US keeps the digits ASCII.
        doj.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(doj.getTime()), shown(result, R.id.date));
        assertEquals("BCT (Mumbai Central)", shown(result, R.id.from));
        assertEquals("NDLS (New Delhi)", shown(result, R.id.to));
        assertEquals("3A", shown(result, R.id.cl));
        assertEquals("CNF/B2/34/LB", shown(result, R.id.booking));
        assertEquals("CNF/B2/34/LB", shown(result, R.id.current));
        // The coach view shows the position from the engine, 9 for B2, not the coach name.
        assertEquals("9", shown(result, R.id.coach));
        assertEquals(result.getString(R.string.text_chart_not_prepared), shown(result, R.id.chart));

        result.findViewById(R.id.Live_Status).performClick();
        LiveStatusResult live = Screens.next(result, LiveStatusResult.class);
        // Passing null accepts the first adapter that appears.
        String[] stops = LiveStatusTest.rowsAfter((ListView) live.findViewById(R.id.livestatus_lv), null);
        assertTrue(stops[0], stops[0].startsWith("Mumbai Central (BCT) PF 3"));

        result.findViewById(R.id.Route).performClick();
        // The Route screen is not built; only the class of the started intent is checked, together
        // with the "traincode" preference the click stores as name and number joined by a bare
        // dash.
        assertEquals(RouteResult.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mumbai Rajdhani-12951",
                result.getSharedPreferences("tools.techno.livetrainstatus", 0).getString("traincode", null));

        result.findViewById(R.id.Refund).performClick();
        assertEquals(RefundBookTicket.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        result.findViewById(R.id.share).performClick();
        // Share goes through a chooser, so the text sent sits in the intent carried as the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("Mumbai Rajdhani (12951) from BCT (Mumbai Central) To NDLS (New Delhi)"));
        // The shared text has a space before the newline after "Booking:".
        assertTrue(sent, sent.contains("Booking: \nCNF/B2/34/LB"));
    }

    @Test
    public void shortPnrOpensNothingAndUnknownPnrGivesTheServerErrorWhoseCancelCloses() throws Exception {
        PnrStatus short1 = form("4");
        assertNull(shadowOf(short1).getNextStartedActivity());

        // A ten-digit PNR that the server does not know.
        final PnrStatusResult result = Screens.next(form("1234567890"), PnrStatusResult.class);
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.dialogText().contains(result.getString(R.string.msg_server_error));
            }
        });
        assertTrue(Screens.dialogText().contains(result.getString(R.string.server_error)));
        // Screens.text gives "" both for an empty view and for one that is not visible, so either
        // passes.
        assertEquals("", Screens.text(result.findViewById(R.id.option)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismiss and finish posted by the button run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
    }
}
