/*
 * Drives live train status in Robolectric: from the dashboard tile to the LiveStatus form, then to
 * LiveStatusResult, checking the stop rows for today, tomorrow and yesterday and the server error
 * dialog with its Retry. Each screen is reached through Screens.next, which asserts the intent the
 * previous activity last started and builds that activity from it. The result list is filled by a
 * background request, so rowsAfter runs the main looper through Screens.waitFor until an adapter
 * other than the one seen before is set. The helpers are static because PnrStatusTest reuses
 * rowsAfter.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
public class LiveStatusTest {

    /**
     * Runs before every test, so each test finds the StandIn server started; RouteScheduleTest
     * does this once per class instead.
     */
    @Before
    public void server() {
        standin.StandIn.start();
    }

    /** The form, from the dashboard tile. */
    static LiveStatus form() {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        // The click only records the start intent on the dashboard's shadow, which Screens.next
        // then checks is for LiveStatus and builds.
        dashboard.findViewById(R.id.ll_livestatus).performClick();
        return Screens.next(dashboard, LiveStatus.class);
    }

    /** Types the train into the form and clicks its Submit button. */
    static LiveStatus submit(LiveStatus form, String train) {
        AutoCompleteTextView field = (AutoCompleteTextView) form.findViewById(R.id.ls_train_no);
        field.setText(train);
        // The Submit button is found among the field's siblings by its text, matched against the
        // live_submit string, not by an id.
        ViewGroup page = (ViewGroup) field.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            // Any TextView whose text matches is clicked, Buttons included; if two siblings
            // carried that text, both would be clicked.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(form.getString(R.string.live_submit))) {
                v.performClick();
            }
        }
        // The same form is returned so that Screens.next can read the intent its click started.
        return form;
    }

    /** Waits for a list other than the one shown before, and gives the texts of its rows, one per row. */
    static String[] rowsAfter(final ListView list, final ListAdapter before) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first answer arrives; the check compares object
                // identity, so a reload that reused the old adapter object would never match and
                // would fail after the 20-second wait.
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
        ListAdapter rows = list.getAdapter();
        String[] texts = new String[rows.getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Each row is built fresh with a null convertView, and its newline-joined texts
            // collapse to single spaces, as in "Surat (ST) PF 2 Sch. Arr 19:43 ..."; trim drops
            // the space left by the last newline.
            texts[i] = Screens.text(rows.getView(i, null, list)).replaceAll("\n+", " ").trim();
        }
        return texts;
    }

    @Test
    public void pickedTrainShowsItsStopsForTodayTomorrowAndYesterday() throws Exception {
        LiveStatus form = form();
        // the first suggestion of the train list (trains_list, as in data.txt)
        String picked = (String) ((AutoCompleteTextView) form.findViewById(R.id.ls_train_no)).getAdapter().getItem(0);
        assertEquals("Mumbai Rajdhani - 12951", picked);
        // Submitting the first suggestion exactly as shown is what makes the form start the result
        // screen.
        LiveStatusResult result = Screens.next(submit(form, picked), LiveStatusResult.class);
        ListView list = (ListView) result.findViewById(R.id.livestatus_lv);

        // data.txt: 12951 runs daily BCT 17:00 -> NDLS 08:32, 15 minutes late at the end (3 at Surat)
        String[] today = rowsAfter(list, null);
        assertEquals(6, today.length);
        assertTrue(today[0], today[0].startsWith("Mumbai Central (BCT) PF 3 Sch. Arr - / Dep 17:00 Exp. Arr - / Dep 17:00"));
        // Expected arrival 19:46 is the scheduled 19:43 plus the 3 minutes late at Surat.
        assertTrue(today[1], today[1].startsWith("Surat (ST) PF 2 Sch. Arr 19:43 / Dep 19:48 Exp. Arr 19:46 / Dep 19:51 Avg. speed 97 km/h"));
        // Expected arrival 08:47 is the scheduled 08:32 plus the 15 minutes late at the end.
        assertTrue(today[5], today[5].startsWith("New Delhi (NDLS) PF 16 Sch. Arr 08:32 / Dep - Exp. Arr 08:47 / Dep -"));
        assertTrue(Screens.dialogText().contains(result.getString(R.string.live_running_train_status)));

        result.findViewById(R.id.radioTomorrow).performClick();
        // Passing the current adapter as "before" makes the wait end only when tomorrow's list
        // replaces today's.
        String[] tomorrow = rowsAfter(list, list.getAdapter());
        // Tomorrow's run has not begun, so the expected departure is "-" and the row ends "Yet to
        // start".
        assertEquals("Mumbai Central (BCT) PF 3 Sch. Arr - / Dep 17:00 Exp. Arr - / Dep - Avg. speed - Yet to start", tomorrow[0]);
        assertTrue(tomorrow[5], tomorrow[5].endsWith("Yet to start"));

        result.findViewById(R.id.radioYesterday).performClick();
        String[] yesterday = rowsAfter(list, list.getAdapter());
        // Yesterday's run has left its first stop, so the expected departure is filled in and the
        // row ends "Departed".
        assertEquals("Mumbai Central (BCT) PF 3 Sch. Arr - / Dep 17:00 Exp. Arr - / Dep 17:00 Avg. speed - Departed", yesterday[0]);
        assertTrue(yesterday[5], yesterday[5].startsWith("New Delhi (NDLS) PF 16 Sch. Arr 08:32 / Dep - Exp. Arr 08:47 / Dep -"));
    }

    @Test
    public void emptyFieldOpensNothingAndUnknownTrainGivesTheServerErrorAgainOnRetry() throws Exception {
        LiveStatus empty = submit(form(), "  ");
        // Blanks alone start nothing, so the field is checked after trimming.
        assertNull(shadowOf(empty).getNextStartedActivity());

        final LiveStatusResult result = Screens.next(submit(form(), "99999"), LiveStatusResult.class);
        // With no earlier dialog, any dialog showing msg_server_error ends the wait.
        final Dialog error = serverError(result, null);
        assertTrue(Screens.dialogText().contains(result.getString(R.string.server_error)));
        // On an error the list never gets an adapter.
        assertNull(((ListView) result.findViewById(R.id.livestatus_lv)).getAdapter());

        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retry must bring a new dialog object with the same message, which shows that the request
        // really ran a second time.
        serverError(result, error);
    }

    /** Waits for a server error dialog other than the one before. */
    static Dialog serverError(final LiveStatusResult result, final Dialog before) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before
                        && Screens.dialogText().contains(result.getString(R.string.msg_server_error));
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
