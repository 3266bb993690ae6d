/*
 * Collects a source station, a destination station and an optional travel date, then opens
 * Trainresult with them as intent extras. On creation it makes the inherited ad calls, restores
 * the last searched stations from SharedPreferences, and gives both station fields autocomplete
 * suggestions read from a bundled JSON asset. It also seeds the date fields with today. The date
 * dialog in onClick writes mYear/mMonth/mDay, and submit reads them later. The lifecycle callbacks
 * toggle isActivityActive, which the interstitial listener checks so an ad that finishes loading
 * late is not shown over another screen.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

import tools.techno.livetrainstatus.R;

public class FindTrain extends BaseActivity implements View.OnClickListener {

    /**
     * Kept zero-based, as Calendar.MONTH and DatePicker give it. submit adds 1 before sending, so
     * a stored 2 goes out as "3".
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    AutoCompleteTextView src;
    AutoCompleteTextView dst;
    AutoCompleteTextView datepick;
    /**
     * Filled once from the asset in onCreate; the same list backs the single adapter shared by src
     * and dst.
     */
    List<String> station = new ArrayList<String>();
    SharedPreferences prefs;
    /**
     * True from onStart/onResume until onPause/onStop; read only by the interstitial onAdLoaded
     * callback.
     */
    boolean isActivityActive;

    @Override
    protected void onDestroy() {
        isActivityActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActivityActive = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        isActivityActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActivityActive = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to whatever started this screen for a result, then finishes; super is
        // not called, so this replaces the default back handling.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Creates a fresh interstitial in the shared BaseActivity field and shows it the moment it
     * loads, unless this screen has left the foreground by then. The listener reads the static field rather than its Ad argument, so a later call that
     * replaces the field decides which ad gets shown.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the interstitial as soon as it has loaded, if this screen is still in front
                if (isActivityActive && BaseActivity.interstitialAd != null && BaseActivity.interstitialAd.isAdLoaded()) {
                    BaseActivity.interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchtrains_new);

        LinearLayout native_ad_container = findViewById(R.id.native_ad_container);

        showAdmobAdvancesmall(native_ad_container);

        // The AdMob interstitial is prepared here, well before submit calls showAdmobIntrestitial
        // after launching the results screen.
        initAdmobInterstitial();
        loadAdmobInterstitial();
        showFbFullAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search_trains1));

        // The same preferences file is used by FindTrainResultListData, so keys such as "day",
        // "month" and "year" written here are shared with that adapter.
        prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);

        src = (AutoCompleteTextView) findViewById(R.id.src);
        // Restores the stations saved by the last successful submit; an empty string when none has
        // been saved.
        src.setText(prefs.getString("src", ""));
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables(), whose array order is left, top, right,
                // bottom.
                final int DRAWABLE_RIGHT = 2;

                // Clear the field when the touch lands on the right-hand drawable
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Both the touch and the width are measured in the field's own coordinates.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        src.getText().clear();
                        // Returning true consumes the press, so the tap on the icon does not also
                        // move the cursor; other touches return false and edit normally.
                        return true;
                    }
                }
                return false;
            }
        });
        dst = (AutoCompleteTextView) findViewById(R.id.dst);
        dst.setText(prefs.getString("dst", ""));
        dst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                // Clear the field when the touch lands on the right-hand drawable
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (dst.getWidth() - dst.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        dst.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        datepick = (AutoCompleteTextView) findViewById(R.id.date);
        // The date field opens a picker through onClick instead of taking typed input.
        datepick.setOnClickListener(this);


        try {
            prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);

            InputStream is = getAssets().open("array_station.json");
            // The buffer is sized from available() and filled by a single read before the stream
            // is closed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // The asset must be a JSON array of strings, and each entry becomes one suggestion.
            // submit later accepts only text containing a hyphen.
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));

            for (int i = 0; i < jsonArray.length(); i++) {
                station.add(jsonArray.getString(i));
            }
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, station);

            src.setThreshold(1);//will start working from first character
            src.setAdapter(adp);//setting the adapter data into the AutoCompleteTextView
            dst.setThreshold(1);//will start working from first character
            dst.setAdapter(adp);//setting the adapter data into the AutoCompleteTextView


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Seeds the picker's starting date with today. If no date is picked, submit sends "ZZ" but
        // still stores these values in preferences.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Searches only when both fields hold at least two characters and their trimmed text contains
     * "-". For example, "AB-C" passes and "AB" fails; otherwise nothing happens and no message is
     * shown.
     */
    public void submit(View v) {
        try {
            Intent i = new Intent(FindTrain.this, Trainresult.class);
            if ((src.getText().toString().length() >= 2)
                    && (dst.getText().toString().length() >= 2)
                    && (src.getText().toString().trim().contains("-"))
                    && (dst.getText().toString().trim().contains("-"))) {
                i.putExtra("src", src.getText().toString());
                i.putExtra("dst", dst.getText().toString());
                // With a picked date, day, 1-based month and year are sent. With an empty date
                // field, day and month are "ZZ" and no year extra is added.
                if (datepick.getText().toString().trim().length() > 0) {
                    i.putExtra("day", String.valueOf(mDay));
                    i.putExtra("month", String.valueOf(mMonth + 1));
                    i.putExtra("year", String.valueOf(mYear));
                } else {
                    i.putExtra("day", "ZZ");
                    i.putExtra("month", "ZZ");
                }
                // Stored even when no date was picked, so these keys hold either today or the last
                // picked date; classopt is always "ZZ".
                prefs.edit().putString("day", String.valueOf(mDay)).commit();
                prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                prefs.edit().putString("year", String.valueOf(mYear)).commit();
                prefs.edit().putString("classopt", "ZZ").commit();

                System.out.println("source:::::::::::::::"+src.getText().toString());
                System.out.println("destination:::::::::::::::"+dst.getText().toString());

                // Any exception in this block is swallowed, so the stations are saved for the next
                // launch only if startActivity and the ad call return normally.
                startActivity(i);
                showAdmobIntrestitial();

                prefs.edit().putString("src", src.getText().toString()).commit();
                prefs.edit().putString("dst", dst.getText().toString()).commit();

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog opens on the last picked date, or on today before any pick.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        view.setMinDate(System.currentTimeMillis() - 1000L);
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                        // Shown as day-month-year with the month made 1-based and no zero padding;
                        // a monthOfYear of 2 appears as 3.
                        datepick.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);

        // One second before now, so today stays selectable while earlier days are disabled.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
        datePickerDialog.show();
    }

}
