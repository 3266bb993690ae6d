/*
 * Fills in the fare form reached from the dashboard tile, submits it and checks either the fare
 * breakdown or the error dialog that follows. form types the train and fixed Mumbai Central to New
 * Delhi stations, may pick a class and clear the date, and then calls submit. fares and
 * waitForDialog wait for the answer and collapse whitespace, so line breaks in the layout do not
 * affect the comparison. StandIn is started before every test here through @Before, not once per
 * class.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

    @Before
    public void server() {
        standin.StandIn.start();
    }

    /** TrainFare from its dashboard tile, filled in (class null: not chosen) and submitted. */
    static TrainFare form(String train, String cls, boolean clearDate) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        dashboard.findViewById(R.id.ll_fareenquiry).performClick();
        TrainFare form = Screens.next(dashboard, TrainFare.class);
        ((TextView) form.findViewById(R.id.train_no_name)).setText(train);
        ((TextView) form.findViewById(R.id.src)).setText("Mumbai Central - BCT");
        ((TextView) form.findViewById(R.id.dst)).setText("New Delhi - NDLS");
        // With cls null the spinner keeps its first selection, which the test treats as no class
        // chosen.
        if (cls != null) {
            SeatAvailabilityTest.choose((Spinner) form.findViewById(R.id.spinnerclass), cls);
        }
        if (clearDate) {
            ((TextView) form.findViewById(R.id.date)).setText("");
        }
        // submit takes a View argument and is called with null here.
        form.submit(null);
        return form;
    }

    /** The fare lines once they are shown. */
    static String fares(final TrainFareDetails details) throws Exception {
        Screens.waitForText(details, "Total Fare");
        // Reads the whole window from the root view, turns every run of whitespace into one space
        // and drops the screen title, giving one line comparable with TODAY_3A.
        return Screens.text(details.findViewById(R.id.train_name_code).getRootView()).replaceAll("\\s+", " ")
                .replace("Fare Enquiry ", "").trim();
    }

    static void waitForDialog(final String text) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The whole dialog text must match exactly, so the title, the message and both
                // button labels all count.
                return Screens.dialogText().replaceAll("\\s+", " ").trim().equals(text);
            }
        });
    }

    // 12951 from Mumbai Central to New Delhi, 1386 km, in 3A today (stubs/standin/Data.java): base
    // 1.50 a km, reservation 40, superfast 45, Rajdhani catering 280, a dynamic 10% within a week,
    // GST 5% of all but the catering.
    static final String TODAY_3A = "Mumbai Rajdhani - 12951 Mumbai Central New Delhi Base Fare Rs. 2079"
            + " Reservation Charge Rs. 40 Superfast Charge Rs. 45 Fuel Amount Rs. 0 Concession Rs. 0 Tatkal Fare Rs. 0"
            + " Service Charge Rs. 0 Other Charge Rs. 0 Catering Charge Rs. 280 Dynamic Fare Rs. 208 Total Fare Rs. 2771 GST Rs. 119";

    @Test
    public void twelveFareLinesForTheTrainStationsClassAndQuota() throws Exception {
        TrainFareDetails details = Screens.next(form("Mumbai Rajdhani - 12951", "THIRD AC", false), TrainFareDetails.class);
        assertEquals(TODAY_3A, fares(details));
    }

    @Test
    public void emptyDateNoClassUnknownTrainAndAClassTheTrainHasNot() throws Exception {
        TrainFareDetails details = Screens.next(form("Mumbai Rajdhani - 12951", "THIRD AC", true), TrainFareDetails.class);
        // With the date cleared, the fares are the same as for today.
        assertEquals(TODAY_3A, fares(details));

        // Without a class, submit starts no activity.
        assertNull(shadowOf(form("Mumbai Rajdhani - 12951", null, false)).getNextStartedActivity());

        // An unknown train still opens the details screen, which then shows the Input Error
        // dialog.
        Screens.next(form("Mystery Mail - 99999", "THIRD AC", false), TrainFareDetails.class);
        waitForDialog("Input Error Please enter a valid train number. Cancel Retry");

        Screens.next(form("Mumbai Rajdhani - 12951", "SLEEPER CLASS", false), TrainFareDetails.class);
        waitForDialog("Input Error Class SL is not available in train 12951 Cancel Retry");
        // Retry asks again.
        final AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retry sends the same request again, so the same error comes back in a new dialog;
        // waiting for a dialog other than error proves it is a new one.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != error;
            }
        });
        waitForDialog("Input Error Class SL is not available in train 12951 Cancel Retry");
    }
}
