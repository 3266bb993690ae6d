/*
 * Tests the exit screen with Robolectric: exitScreen starts ExitActivity and then broadcasts a
 * connectivity change, so the screen acts on the current network state. offline clears the active
 * network in the shadow ConnectivityManager. That setting lasts for the rest of the test, so each
 * test runs its online screen first and its offline screen afterwards. While offline the screen
 * fills its grid without the app-list service and shows its Yes/No prompt at once.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fensabex.railways.pnr.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

/** The exit screen: the more-apps grid from the app-list service or its cache, Yes and No. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @BeforeClass
    public static void server() {
        standin.StandIn.start();
    }

    /** The exit screen, started; the system then tells its receiver the state of the network. */
    static ExitActivity exitScreen() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Sent after setup, so that a receiver the activity registers while starting can receive
        // it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return exit;
    }

    static void offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as having no connection.
        shadowOf(network).setActiveNetworkInfo(null);
    }

    @Test
    public void moreAppsComeFromTheServiceAndFromItsCacheWhenOffline() throws Exception {
        ExitActivity exit = exitScreen();
        Screens.waitForText(exit, "Mumbai Local Timetable");
        assertTrue(Screens.text(exit).contains("Expense Manager\n"));
        // While online the Yes/No bar stays hidden until it is asked for.
        assertEquals(View.GONE, exit.findViewById(R.id.llBottom).getVisibility());

        offline();
        ExitActivity cached = exitScreen();
        Screens.waitForText(cached, "Mumbai Local Timetable");
        assertTrue(Screens.text(cached).contains("Expense Manager\n"));
        assertTrue(Screens.text(cached).contains("Do you want to exit?"));
    }

    @Test
    public void yesThanksAndNoLeaves() throws Exception {
        ExitActivity exit = exitScreen();
        Screens.waitForText(exit, "Expense Manager");
        // Online, the back press is what brings up the exit prompt.
        exit.onBackPressed();
        assertTrue(Screens.text(exit).contains("Do you want to exit?"));
        exit.findViewById(R.id.llYes).performClick();
        assertTrue(Screens.dialogText().contains("Thank You"));
        assertTrue(Screens.dialogText().contains("\u2665 For using Live Train Status \u2665"));
        // Yes alone does not finish; the activity finishes only once the dialog's exit_dialog view
        // is clicked.
        assertFalse(exit.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        offline();
        // Offline, the prompt and its No button are shown without a back press.
        ExitActivity again = exitScreen();
        again.findViewById(R.id.llNo).performClick();
        assertTrue(again.isFinishing());
        // No finishes with RESULT_CANCELED, where Yes gave RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
