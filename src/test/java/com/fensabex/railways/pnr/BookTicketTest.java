/*
 * Robolectric tests for booking, from the dashboard to BookTicketResult. The helpers find buttons
 * by their visible text, fill fields, pick rows from list dialogs and add passengers through
 * AddPessanger. The main test ticks only the second passenger and then walks the web view through
 * the IRCTC pages. It checks that the injected scripts carry the train, stations, date, class,
 * quota and only that passenger. The other tests check that missing input blocks each step and
 * that a deleted passenger stays deleted in a fresh SelectPessenger.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import tools.techno.livetrainstatus.R;

/** Booking: the forms up to the IRCTC WebView, which records the URL and the scripts it is given. */
@RunWith(RobolectricTestRunner.class)
public class BookTicketTest {

    /** The view showing exactly this text (the buttons wired by android:onClick carry no id). */
    static View shown(View v, String text) {
        // The search is depth-first from the given view, so the first match in layout order wins,
        // and the text must match in full.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Only ViewGroups are searched further; for a plain view the instanceof test in the loop
        // condition ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity a, int text) {
        // If no view shows the text, shown returns null and performClick throws, so the test fails
        // at the missing button.
        shown(a.getWindow().getDecorView(), a.getString(text)).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a picker field and chooses this row of its list dialog. */
    static void pick(Activity a, int id, int row) {
        // Clicking the field opens its list dialog; performItemClick on that dialog's ListView
        // chooses the row as a tap would, with the row index passed as both position and id.
        a.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    /** Dashboard, sign-in form, then the journey form filled with this train. */
    static AddTrainDetails journey(String train) {
        RailwayListOption dashboard = Robolectric.buildActivity(RailwayListOption.class).setup().get();
        // The handler is called directly with a null view, which the dashboard accepts.
        dashboard.booktcket(null);
        BookTicket login = Screens.next(dashboard, BookTicket.class);
        type(login, R.id.username, "asha.k");
        type(login, R.id.password, "s3cret!");
        click(login, R.string.booking_next);

        AddTrainDetails details = Screens.next(login, AddTrainDetails.class);
        type(details, R.id.src, "New Delhi - NDLS");
        type(details, R.id.dst, "Mumbai Central - BCT");
        type(details, R.id.train, train);
        return details;
    }

    /** Adds a passenger through AddPessanger; the list reloads when it shows again. */
    static void addPassenger(ActivityController<SelectPessenger> select, String name, String age, int gender) {
        click(select.get(), R.string.booking_add_passenger);
        AddPessanger add = Screens.next(select.get(), AddPessanger.class);
        type(add, R.id.name, name);
        type(add, R.id.age, age);
        // Gender row 1 is listed as Female and row 0 as Male; on the site form row 0 becomes
        // selectedIndex 2.
        pick(add, R.id.gender, gender);
        pick(add, R.id.meal, 1);
        // Berth row 3 becomes 'UB' and card-type row 9 becomes the unique-card value in the
        // passenger script, as the main test asserts.
        pick(add, R.id.birth, 3);
        pick(add, R.id.senior, 0);
        pick(add, R.id.cardtype, 9);
        type(add, R.id.idno, "ID" + age);
        click(add, R.string.booking_save_passenger);
        // isFinishing confirms that saving closed the form and handed control back to the
        // selection screen.
        assertTrue(add.isFinishing());
        select.pause().resume();
    }

    static void tick(SelectPessenger select, int row) {
        ((ListView) select.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.chk).performClick();
    }

    @Test
    public void bookingCarriesTheFormAndTheTickedPassengerToTheWebView() {
        AddTrainDetails details = journey("Mumbai Rajdhani - 12952");
        // Class row 1 becomes '2A' and quota row 1 becomes 'TQ' in the journey-form script.
        pick(details, R.id.ETclass, 1);
        pick(details, R.id.quota, 1);
        click(details, R.string.booking_next);

        // The intent started by AddTrainDetails is fed into a controller, so the selection screen
        // gets the journey extras and addPassenger can pause and resume it.
        ActivityController<SelectPessenger> select = Robolectric.buildActivity(SelectPessenger.class,
                shadowOf(details).getNextStartedActivity()).setup();
        addPassenger(select, "Asha Kumar", "34", 1);
        addPassenger(select, "Ravi Kumar", "36", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.lines(select.get().findViewById(R.id.list)).contains("Asha Kumar|34|Female|Ravi Kumar|36|Male|"));
        // Only row 1 (Ravi) is ticked, so the booking must carry him alone; the last assert checks
        // that Asha never reaches the site.
        tick(select.get(), 1);
        // Row 1's ticked view, recycled for row 0 and back, shows each row's own tick and keeps the selection.
        ListView list = (ListView) select.get().findViewById(R.id.list);
        // Rebinding the ticked row's view to row 0 and then back checks that the adapter sets each
        // checkbox from the stored selection, not from whatever the recycled view last showed.
        View recycled = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertFalse(((CompoundButton) recycled.findViewById(R.id.chk)).isChecked());
        assertTrue(((CompoundButton) list.getAdapter().getView(1, recycled, list).findViewById(R.id.chk)).isChecked());
        select.get().findViewById(R.id.submit).performClick();

        BookTicketResult result = Screens.next(select.get(), BookTicketResult.class);
        WebView web = (WebView) result.findViewById(R.id.webView1);
        ShadowWebView page = shadowOf(web);
        // Booking starts at the login page, and finishing that page makes the app inject the
        // sign-in script.
        assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, "https://www.irctc.co.in/eticketing/loginHome.jsf");
        assertTrue(page.getLastEvaluatedJavascript().contains("('usernameId').value = 'asha\\u002ek';"
                + "document.getElementsByClassName('loginPassword')[0].value='s3cret\\u0021';"));
        // The password is not left in the app's shared preferences after it is handed to the page.
        assertFalse(result.getSharedPreferences("tools.techno.livetrainstatus", 0).contains("password"));

        // The site moves on to its home and passenger pages; every script handed over is kept.
        final StringBuilder scripts = new StringBuilder();
        // The app's own client is kept and wrapped, so each finished URL is recorded before the
        // app handles it, and the app still injects its scripts.
        final WebViewClient app = page.getWebViewClient();
        page.performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                scripts.append(url).append('\n');
                app.onPageFinished(view, url);
            }
        });
        // Loading the home page and then the passenger page drives the app's per-page steps in
        // that order; idling the looper delivers the callbacks.
        web.loadUrl("https://www.irctc.co.in/eticketing/home");
        web.loadUrl("https://www.irctc.co.in/eticketing/mainpage.jsf");
        shadowOf(Looper.getMainLooper()).idle();

        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; day 5 of month index 2 gives 5 and 3, with no
        // zero padding and joined by escaped hyphens.
        String date = today.get(Calendar.DAY_OF_MONTH) + "\\u002d" + (today.get(Calendar.MONTH) + 1) + "\\u002d" + today.get(Calendar.YEAR);
        String all = scripts.toString();
        // The train number is expected as ' 12952', the text after the hyphen of the train entry,
        // leading space included.
        assertTrue(all, all.contains("('qbform:trainNUmber').value = ' 12952'"));
        assertTrue(all, all.contains("('qbform:fromStation').value = 'New Delhi \\u002d NDLS'"));
        assertTrue(all, all.contains("('qbform:toStation').value = 'Mumbai Central \\u002d BCT'"));
        assertTrue(all, all.contains("('qbform:qbJrnyDateInputDate').value = '" + date + "'"));
        assertTrue(all, all.contains("('qbform:class'); var val = '2A';"));
        assertTrue(all, all.contains("('qbform:quota'); var val = 'TQ';"));
        assertTrue(all, all.contains("psgn-name')[0].name; document.getElementById(prop).value = 'Ravi Kumar'"));
        assertTrue(all, all.contains("('addPassengerForm:psdetail:0:psgnAge').value = '36'"));
        // Ravi's gender row 0 (Male) is expected as selectedIndex '2' on the site.
        assertTrue(all, all.contains("('addPassengerForm:psdetail:0:psgnGender').selectedIndex = '2'"));
        assertTrue(all, all.contains("var val = 'UB';") && all.contains("var val = 'UNIQUE\\u005fICARD';"));
        assertTrue(all, all.contains("('addPassengerForm:psdetail:0:idCardNumber').value = 'ID36'"));
        // Neither the unticked passenger's name nor a second passenger slot appears in any script.
        assertFalse(all, all.contains("Asha") || all.contains("psdetail:1:"));
    }

    @Test
    public void nothingMovesOnWithoutATrainOrATickedPassenger() {
        // With the train field empty, the journey form queues no activity.
        AddTrainDetails details = journey("");
        click(details, R.string.booking_next);
        assertNull(shadowOf(details).getNextStartedActivity());

        // A passenger is added but none is ticked, so submit starts nothing.
        ActivityController<SelectPessenger> select = Robolectric.buildActivity(SelectPessenger.class).setup();
        addPassenger(select, "Asha Kumar", "34", 1);
        select.get().findViewById(R.id.submit).performClick();
        assertNull(shadowOf(select.get()).getNextStartedActivity());
    }

    @Test
    public void deletedPassengerLeavesTheListForGood() {
        ActivityController<SelectPessenger> select = Robolectric.buildActivity(SelectPessenger.class).setup();
        addPassenger(select, "Asha Kumar", "34", 1);
        addPassenger(select, "Ravi Kumar", "36", 0);
        shadowOf(Looper.getMainLooper()).idle();

        ((ListView) select.get().findViewById(R.id.list)).getChildAt(0).findViewById(R.id.cross).performClick();
        // Tapping the cross asks for confirmation first; only the positive button deletes.
        assertTrue(Screens.dialogText().contains("Do you want to delete this passenger?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("|Ravi Kumar|36|Male|", Screens.lines(select.get().findViewById(R.id.list)));

        // A new instance shows the same single row, so the deletion reached storage and not just
        // the adapter.
        SelectPessenger reopened = Robolectric.buildActivity(SelectPessenger.class).setup().get();
        assertEquals("|Ravi Kumar|36|Male|", Screens.lines(reopened.findViewById(R.id.list)));
    }
}
