/*
 * Drives the dashboard activity RailwayListOption under Robolectric and checks the jobs it handles
 * itself. These are the language and theme dialogs that restart it, the theme and language it
 * reads from its SharedPreferences at start, the sliding menu's rows, the rate prompt on back, the
 * store tiles, the seat map and the information tiles. Each test builds a fresh dashboard through
 * dashboard() and clicks a view, a dialog button or a list row. It then either follows the
 * activity that was started with Screens.next or reads the Intent the shadow recorded. Dialog
 * buttons go through press, which idles the main looper so the click's posted work has run before
 * the asserts.
 */
package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tools.techno.livetrainstatus.R;

/** The dashboard's own jobs: language, theme, menu rows, rate prompt, seat map, information screens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Expected ARGB colours behind the tiles in the light and dark theme; background() returns the
     * full int, so the 0xFF alpha byte is part of the match.
     */
    static final int LIGHT = 0xFFECEFF1, DARK = 0xFF121212;

    /**
     * Runs once for the whole class, so StandIn is started before any dashboard is built.
     */
    @BeforeClass
    public static void server() {
        standin.StandIn.start();
    }

    /**
     * setup() takes the activity through create, start, resume and a visible window, so its views
     * and the menu fragment can be found and clicked at once.
     */
    static RailwayListOption dashboard() {
        return Robolectric.buildActivity(RailwayListOption.class).setup().get();
    }

    /**
     * The test reads and writes the "theme", "lang" and "rate" keys in this private preferences
     * file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
    }

    /** Clicks a button of the dialog shown last. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as a finish and a restart,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour behind the dashboard's tiles. */
    static int background(RailwayListOption dashboard) {
        // Walks from the sliding menu's content view to its first child and casts that child's
        // background; anything other than a ColorDrawable there throws ClassCastException instead
        // of failing the colour assert.
        return ((ColorDrawable) dashboard.getSlidingMenu().getContent().getChildAt(0).getBackground()).getColor();
    }

    /** The view that holds the text, found from the root. */
    static View labelled(View root, String label) {
        // Depth-first in child order: a TextView whose whole text equals the label is returned at
        // once, so the first match in layout order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match gives null, and the callers' getParent() then throws NullPointerException.
        return null;
    }

    static String menuRow(RailwayListOption dashboard, int position) {
        ListFragment menu = (ListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // Renders the row through the menu fragment's adapter with no recycled view, so any row
        // can be read without scrolling, and trims the row's padding whitespace.
        return Screens.text(menu.getListAdapter().getView(position, null, menu.getListView())).trim();
    }

    @Test
    public void languageButtonRestartsTheDashboardInTheChosenLanguage() {
        RailwayListOption dashboard = dashboard();
        // The dialog opens in English; the negative button picks Hindi, and the dashboard finishes
        // and starts a new one.
        dashboard.findViewById(R.id.btn_lang_change).performClick();
        assertTrue(Screens.dialogText().contains("English"));
        press(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(dashboard.isFinishing());
        RailwayListOption hindi = Screens.next(dashboard, RailwayListOption.class);
        // The trailing "\n" makes the check match a label that ends a line of the screen text, not
        // a fragment of a longer text.
        assertTrue(Screens.text(hindi).contains("समय सारणी\n"));
        assertTrue(Screens.text(hindi).contains("रेलवे हेल्पलाइन\n"));
        // Row 18 is the last of the menu's 19 rows, the rate row, so the menu fragment is rebuilt
        // in the new language too.
        assertEquals("हमें रेट करें", menuRow(hindi, 18));

        hindi.findViewById(R.id.btn_lang_change).performClick();
        assertTrue(Screens.dialogText().contains("भाषा बदलें"));
        // In Hindi the positive button goes back to English, and the dashboard restarts again.
        press(AlertDialog.BUTTON_POSITIVE);
        RailwayListOption english = Screens.next(hindi, RailwayListOption.class);
        assertTrue(Screens.text(english).contains("Time Table\n"));
        assertFalse(Screens.text(english).contains("समय सारणी"));
    }

    @Test
    public void themeButtonSwitchesBetweenTheLightAndDarkDashboard() {
        RailwayListOption dashboard = dashboard();
        assertEquals(LIGHT, background(dashboard));
        dashboard.findViewById(R.id.btn_theme_change).performClick();
        // The negative button picks the dark theme.
        press(AlertDialog.BUTTON_NEGATIVE);

        RailwayListOption dark = Screens.next(dashboard, RailwayListOption.class);
        assertEquals(DARK, background(dark));
        // The restarted dark dashboard keeps English labels, so changing the theme does not reset
        // the language.
        assertTrue(Screens.text(dark).contains("Time Table\n"));

        dark.findViewById(R.id.btn_theme_change).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LIGHT, background(Screens.next(dark, RailwayListOption.class)));
    }

    @Test
    public void storedThemeAndLanguageAreReadAtStart() {
        // commit() writes synchronously, so both values are stored before dashboard() builds the
        // activity.
        prefs(RuntimeEnvironment.getApplication()).edit().putString("theme", "dark").putString("lang", "hi").commit();
        RailwayListOption dashboard = dashboard();
        assertEquals(DARK, background(dashboard));
        assertTrue(Screens.text(dashboard).contains("पीएनआर स्थिति\n"));
        // Menu row 0 is in Hindi too, so the stored language reaches the menu as well as the
        // tiles.
        assertEquals("समय सारणी", menuRow(dashboard, 0));
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        // Ordered like menu rows 0 to 17; row 18 opens a store page rather than an activity and is
        // checked after the loop.
        Class<?>[] screens = {TimeTable_Activity.class, LiveStatus.class, PnrStatus.class, TrainFare.class,
                FindTrain.class, SeatAvailablity.class, RouteSchedule.class, StationStatus.class,
                PlatformEnquiry.class, CoachLocator.class, Traincancelled_pager.class, TrainRescheduled.class,
                TrainDiverted.class, SeatMap.class, RefundBookTicket.class, MealCharge.class, AlarmActivity.class,
                RailBudget.class};
        RailwayListOption dashboard = dashboard();
        ListFragment menu = (ListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ListView rows = menu.getListView();
        for (int position = 0; position < screens.length; position++) {
            // A null view is enough here: performItemClick passes only the position and id to the
            // list's click listener, and each click starts one screen.
            rows.performItemClick(null, position, position);
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) screens[position];
            // The class's simple name is the failure message, so a row that opens the wrong screen
            // or none is named in the report.
            assertFalse(screen.getSimpleName(), Screens.next(dashboard, screen).isFinishing());
        }
        rows.performItemClick(null, 18, 18);
        // The rate row sends an ACTION_VIEW Intent with the app's store page instead of starting
        // an activity.
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr", store.getDataString());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        RailwayListOption dashboard = dashboard();
        // The startup update check must stay silent; otherwise the dialog assertions below could
        // read that dialog instead of the rate prompt.
        assertNull("the update check finds no update", ShadowDialog.getLatestDialog());

        dashboard.onBackPressed();
        // The first back press shows the rate prompt and does not finish.
        assertFalse(dashboard.isFinishing());
        assertTrue(Screens.dialogText().contains("If you like Railway App please rate us!"));
        assertTrue(Screens.dialogText().contains("Rate"));
        press(AlertDialog.BUTTON_POSITIVE);

        // The default of true in this read means a missing key fails the check, so Rate must
        // actually store false.
        assertFalse(prefs(dashboard).getBoolean("rate", true));
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tools.techno.livetrainstatus", store.getDataString());
        // Rating opens the store but keeps the dashboard open.
        assertFalse(dashboard.isFinishing());

        // Clearing the shadow's record of dialogs lets the null check below prove that the second
        // back press showed no new dialog.
        ShadowDialog.reset();
        dashboard.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Once rated, back finishes straight away.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void notNowLeavesAndTheStoreTilesOpenTheirPages() {
        RailwayListOption dashboard = dashboard();
        dashboard.onBackPressed();
        // "Not now" leaves the app at once, without storing a rating.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dashboard.isFinishing());

        // A fresh dashboard, since the previous one is finishing.
        dashboard = dashboard();
        View screen = dashboard.getWindow().getDecorView();
        // The two store tiles are found by their label, and the label TextView's parent is
        // clicked.
        View[] tiles = {dashboard.findViewById(R.id.ll_rateus), (View) labelled(screen, "Expense Manager").getParent(),
                (View) labelled(screen, "Mumbai Local").getParent()};
        String[] pages = {"http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr",
                "market://details?id=com.money.expensemanager", "market://details?id=com.timetable.mumbailocaltrain"};
        for (int i = 0; i < tiles.length; i++) {
            // Each click must start exactly the Intent for the page at the same index, read back
            // in click order.
            tiles[i].performClick();
            Intent store = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(pages[i], store.getDataString());
        }
    }

    @Test
    public void seatMapOpensTheImageOfEachCoachType() {
        RailwayListOption dashboard = dashboard();
        // The seat map tile on the dashboard opens SeatMap.
        dashboard.findViewById(R.id.ll_seatmap).performClick();
        SeatMap seatMap = Screens.next(dashboard, SeatMap.class);
        assertTrue(Screens.text(seatMap).contains("Seat Map\n"));
        assertTrue(Screens.text(seatMap).contains("Sleeper Class (SL)\n"));

        // The drawable expected for each coach row in list order; the count check below makes a
        // missing or extra row fail before the loop starts.
        int[] images = {R.drawable.a1_1, R.drawable.a1_2, R.drawable.ac_2tier, R.drawable.a2_2, R.drawable.ac_3tier,
                R.drawable.sleeper, R.drawable.second_seating, R.drawable.s2_jsht};
        ListView coaches = (ListView) seatMap.findViewById(R.id.list);
        assertEquals(images.length, coaches.getCount());
        for (int position = 0; position < images.length; position++) {
            // A real row view rendered by the adapter is passed, unlike the null view in the menu
            // test.
            coaches.performItemClick(coaches.getAdapter().getView(position, null, coaches), position, position);
            SeatMapImage image = Screens.next(seatMap, SeatMapImage.class);
            // The Zoom view is expected as the first child of the content frame, so SeatMapImage
            // sets it as its whole content.
            Zoom zoom = (Zoom) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
            // getCreatedFromResId ties the shown drawable to the resource of that coach, and a
            // positive intrinsic width shows that it actually loaded.
            assertEquals(images[position], shadowOf(zoom.getDrawable()).getCreatedFromResId());
            assertTrue(zoom.getDrawable().getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void informationScreensShowTheirTitleAndText() throws Exception {
        RailwayListOption dashboard = dashboard();
        // Each entry holds the tile id, the title string and the body string; screens holds the
        // activity class for each tile in the same order.
        int[][] tiles = {{R.id.ll_refundrules, R.string.refund_rules1, R.string.text_refund_rules},
                {R.id.ll_mealcharges, R.string.meal_charges1, R.string.text_meal_charges},
                {R.id.ll_railwayhelpline, R.string.railway_helpline1, R.string.text_railway_helpline}};
        Class<?>[] screens = {RefundBookTicket.class, MealCharge.class, RailwayHelpline.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i][0]).performClick();
            @SuppressWarnings("unchecked")
            String shown = Screens.text(Screens.next(dashboard, (Class<? extends android.app.Activity>) screens[i]));
            // The title must end a line of the screen text, while the body only has to appear
            // somewhere; the whole shown text is the failure message.
            assertTrue(shown, shown.contains(dashboard.getString(tiles[i][1]) + "\n"));
            assertTrue(shown, shown.contains(dashboard.getString(tiles[i][2])));
        }
    }
}
