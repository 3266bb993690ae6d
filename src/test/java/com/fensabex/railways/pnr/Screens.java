package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test side: drives the screens as a person would while the app's requests run on their threads. */
public class Screens {

    /** Every text shown under the view, one per line. */
    public static String text(View v) {
        // Null, invisible and gone views give "". The caller still adds a break for them, so
        // hidden parts leave blank lines.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView subclasses such as buttons and edit fields return only their own text; their
        // children are not searched.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each child ends with '\n', so nested groups produce runs of breaks that callers
                // collapse.
                all.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds (the app's background requests go on meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 s, checking about every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the results that background work has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives the app's request threads time to move on.
            Thread.sleep(50);
        }
        // Reached only if the condition never held in time.
        fail("timed out");
    }

    /** Waits until the activity shows this text. */
    public static void waitForText(final Activity activity, final String shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(activity).contains(shown);
            }
        });
    }

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Taking the intent removes it, so the next call sees the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The dialog shown last, and its texts. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown yet, this gives "".
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /** Picks the day in the date picker shown last and confirms it. */
    public static void pickDate(java.util.Calendar day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months run 0 to 11, the same range updateDate takes.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the OK click's effects run before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under the view, one line, each followed by "|". */
    public static String lines(View v) {
        // A run of breaks becomes a single "|", so blank lines leave no empty fields.
        return text(v).replaceAll("\n+", "|");
    }
}
