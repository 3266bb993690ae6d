/*
 * Looks up the platform a train is expected on at a chosen stop. The user types or picks a train
 * entry from suggestions read from a local database, and submitting it extracts the train number,
 * checks connectivity and starts GetSpinnerData, which fetches the train's schedule as JSON and
 * fills a station spinner. Choosing a station then reveals a details panel with the train name,
 * the first and last stations and that stop's platform. The task and its listeners read the
 * activity fields train_no, train_entry and pDialog, so submit_train_no must set them before
 * networkconn starts the task. The last entry is kept in shared preferences and restored when the
 * screen is created.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrelix.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class PlatformEnquiry extends BaseActivity {

    /**
     * Details panel, kept hidden until a real station (not the placeholder) is chosen in the
     * spinner.
     */
    LinearLayout platform_details;
    /**
     * Station spinner, hidden until a schedule response has been parsed into it.
     */
    Spinner pe_train_stations;
    SharedPreferences prefs;

    /**
     * Suggestion texts for the train field, filled once from the database in onCreate.
     */
    List<String> station = new ArrayList<>();
    AutoCompleteTextView src;
    private ProgressDialog pDialog;
    Element div;
    /**
     * Train number taken from after the last "-" of the entry and put into the schedule request.
     */
    String train_no;
    /**
     * Full entry text, kept so the train name can later be cut from the part before the last "-".
     */
    String train_entry;

    /**
     * Train number and platform of the stop currently shown in the details panel.
     */
    String platform_details_train_num, platform_details_train_station;

    Document doc;

    /**
     * Reports RESULT_OK to the calling activity before the default back handling closes the
     * screen.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_enquiry);


        LinearLayout native_ad_container=(LinearLayout)findViewById(R.id.native_ad_container);
        // Fills the container declared in the layout with a medium-sized native ad.
        showAdmobAdvanceMedium(native_ad_container);

        // Requests an interstitial as soon as the screen opens; its listener shows it once it has
        // loaded.
        showFbFullAd();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.platform_enquiry));

        // A single progress dialog is reused by every lookup; showDialog and hideDialog check its
        // state so repeated calls do not stack or fail.
        pDialog = new ProgressDialog(this);
        // Mode 0 is MODE_PRIVATE; PnrStatus opens the same preferences file under a different key.
        prefs = getSharedPreferences("tools.techno.livetrainstatus", 0);
        pe_train_stations = (Spinner) findViewById(R.id.pe_train_stations);
        pe_train_stations.setVisibility(View.GONE);
        platform_details = (LinearLayout) findViewById(R.id.platform_details);
        platform_details.setVisibility(View.GONE);

        src = (AutoCompleteTextView) findViewById(R.id.pe_train_no);
        // Restores the text saved under "src_platform" by the last submit, or leaves the field
        // empty.
        src.setText(prefs.getString("src_platform", ""));
        //code for remove text
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable in the left, top, right, bottom order of
                // getCompoundDrawables.
                final int DRAWABLE_RIGHT = 2;
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press inside the rightmost strip as wide as the drawable clears the field;
                    // with a view 600 px wide and a 48 px icon, any x from 552 counts.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        src.getText().clear();
                        // Returning true consumes the touch, so the press on the icon does not
                        // reach the text field's own handling.
                        ret = true;
                    }
                }
                return ret;
            }
        });


        // Any exception in the database steps is swallowed, which leaves the field usable but
        // without suggestions.
        try {
            DataAdapter mDbHelper = new DataAdapter(this);
            mDbHelper.createDatabase();
            mDbHelper.open();

            // Column 4 of each row is what the dropdown shows and what the user ends up
            // submitting.
            Cursor c = mDbHelper.getTrainname();

            if (c != null) {
                do {
                    station.add(c.getString(4));
                } while (c.moveToNext());
            }
            mDbHelper.close();

            ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, station);
            // A threshold of 1 makes suggestions appear after the first typed character.
            src.setThreshold(1);
            src.setAdapter(adp);
        } catch (Exception e) {
        }
    }

    public void submit_train_no(View v) {
        String entry = src.getText().toString().trim();
        System.out.println("Coach Name::: " + entry);
        // Only text with a "-" is looked up, and only then is it kept as train_entry. The train
        // number is whatever follows the last "-", so "Rajdhani Exp - 12951" gives "12951".
        if (!entry.isEmpty() && entry.contains("-")) {
            // For "Express Mail - 12345" this keeps the whole text and sets train_no to "12345";
            // text without a "-" starts no lookup.
            train_entry = entry;
            train_no = train_entry.substring(train_entry.lastIndexOf("-") + 1, train_entry.length()).trim();
            System.out.println("Coach Number::: " + train_no.trim());
            networkconn();
        }
        // The untrimmed text is saved even when no lookup ran, so an invalid entry is still
        // restored next time; commit writes synchronously.
        prefs.edit().putString("src_platform", src.getText().toString()).commit();
    }

    /**
     * Starts a schedule lookup if a mobile or Wi-Fi connection is up, otherwise asks the user to
     * connect and retry.
     */
    public void networkconn() {
        if (!isNetworkConnected(PlatformEnquiry.this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(PlatformEnquiry.this);
            // The dialog cannot be dismissed, so the user must choose: Yes calls networkconn
            // again, which re-checks and shows this dialog again if still offline; No closes the
            // screen.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From API 11 on, the thread-pool executor lets the task run without queuing behind
            // other AsyncTasks; older versions use plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetSpinnerData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetSpinnerData().execute();
            }
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected; other network
     * types are not consulted, and a null context or missing service yields false.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean state = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean mobileNetwork = false;
                boolean wifiNetwork = false;
                NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null) {
                    mobileNetwork = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifiNetwork = wifiInfo.isConnected();
                }
                if (mobileNetwork || wifiNetwork) {
                    state = true;
                }
            }
        }
        return state;
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Loads the train's stops into the spinner and wires station selection to the details panel.
     * Each run starts with fresh lists, so a Retry that calls networkconn again builds a new
     * spinner from scratch.
     */
    private class GetSpinnerData extends AsyncTask<Void, Void, Void> {
        /**
         * Parallel lists: spinner_lable holds the placeholder at index 0, so label i + 1 belongs
         * to platform value i.
         */
        private ArrayList<String> spinner_lable = new ArrayList<>();
        private ArrayList<String> spinner_lable_value = new ArrayList<>();

        /**
         * Read only by onPostExecute, which shows the server-error dialog when it is true.
         */
        boolean flag = false;

        /**
         * Defaults for the panel texts; from and to are filled while parsing the response.
         */
        String platform_details_text = "No Data Available",
                title_text = "",
                from_text = "",
                to_text = "",
                from = "",
                to = "";

        TextView platform_details_title,
                platform_details_from,
                platform_details_to,
                platform_details_trainname;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The placeholder goes in first so it is the spinner's initial selection and shifts
            // every station by one.
            spinner_lable.add("Select Station");
            pDialog.setTitle(getResources().getString(R.string.loading_data));
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            // The dialog cannot be cancelled by the user; the response, the error listener or a
            // catch hides it.
            pDialog.setCancelable(false);
            showDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {


                // doInBackground only builds and enqueues this request; the listeners run later on
                // the main thread as Volley delivers them, which is where the views are updated.
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        "http://railinfo.example/api/newtrainschedule?trainNum=" + train_no,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    JSONObject jsonObj = new JSONObject(response);

                                    // The response must hold a "scheduleData" array; a missing key
                                    // or malformed JSON throws and lands in the catch below, which
                                    // offers Retry or Cancel.
                                    JSONArray jsonArray = jsonObj.getJSONArray("scheduleData");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject stop = jsonArray.getJSONObject(i);

                                        // Non-ASCII characters are stripped from station names
                                        // before they are displayed.
                                        spinner_lable.add(stop.getString("stationName").replaceAll("[^\\p{ASCII}]", ""));
                                        spinner_lable_value.add(stop.getString("platform"));

                                        // The first stop sets from and the last sets to: stops A,
                                        // B, C give from "A" and to "C"; with a single stop the
                                        // else branch never runs, so to stays empty.
                                        if (i == 0) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            from = object.getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                                        } else if (i == jsonArray.length() - 1) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            to = object.getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                                        }

                                    }

                                    pe_train_stations.setVisibility(View.VISIBLE);


                                    ArrayAdapter<String> stations_dataAdapter = new ArrayAdapter<>(PlatformEnquiry.this,
                                            R.layout.spinner_item, spinner_lable);
                                    // Drop down layout style
                                    stations_dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                                    // attaching data adapter to spinner
                                    pe_train_stations.setAdapter(stations_dataAdapter);

                                    // The dialog is hidden only after the spinner has its adapter,
                                    // so the stations are ready when it disappears.
                                    hideDialog();

                                    pe_train_stations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                            try {
                                                // Selecting the placeholder hides the panel again
                                                // instead of showing details.
                                                if (spinner_lable.get(position).equalsIgnoreCase("Select Station")) {
                                                    platform_details.setVisibility(View.GONE);
                                                } else {
                                                    // The dialog is shown for about one second as
                                                    // feedback, then the timer hides it.
                                                    showDialog();
                                                    Timer t = new Timer();
                                                    t.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            hideDialog();
                                                        }
                                                    }, 1000);

                                                    platform_details_train_num = train_no;
                                                    // The index is shifted past the placeholder: with
                                                    // labels [Select Station, A, B, C], position 2
                                                    // selects B and reads platform value 1.
                                                    platform_details_train_station = spinner_lable_value.get(position-1);

                                                    platform_details.setVisibility(View.VISIBLE);

                                                    // The train name is everything before the last "-",
                                                    // so "Express Mail - 12345" shows "Express Mail "
                                                    // including the trailing space.
                                                    platform_details_text = train_entry.substring(0, train_entry.lastIndexOf("-"));
                                                    from_text = from;
                                                    to_text = to;

                                                    platform_details_title = (TextView) findViewById(R.id.platform_details_title);
                                                    platform_details_from = (TextView) findViewById(R.id.platform_details_from);
                                                    platform_details_to = (TextView) findViewById(R.id.platform_details_to);
                                                    platform_details_trainname = (TextView) findViewById(R.id.platform_details_trainname);

                                                    platform_details_title.setText(platform_details_text);
                                                    platform_details_from.setText(from_text);
                                                    platform_details_to.setText(to_text);
                                                    // The message combines train number, platform and
                                                    // the selected label, e.g. "Train No. 12345 is
                                                    // expected on Platform No. 3 at B".
                                                    platform_details_trainname.setText("Train No. " + platform_details_train_num + " is expected on Platform No. " + platform_details_train_station + " at " + spinner_lable.get(position));
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });

                                } catch (Exception e) {
                                    // Parsing failed: the dialog is hidden and the user may retry
                                    // the whole lookup through networkconn or leave with Cancel.
                                    hideDialog();
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformEnquiry.this)
                                            .setTitle(getResources().getString(R.string.server_error))
                                            .setMessage(getResources().getString(R.string.msg_server_error))
                                            .setIcon(R.drawable.alert_logo)
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            })
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    networkconn();
                                                }
                                            });
                                    dialog.create().show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure hides the dialog and offers the same Retry or
                        // Cancel choice as a parse failure.
                        hideDialog();
                        try {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformEnquiry.this)
                                    .setTitle(getResources().getString(R.string.server_error))
                                    .setMessage(getResources().getString(R.string.msg_server_error))
                                    .setIcon(R.drawable.alert_logo)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            networkconn();
                                        }
                                    });
                            dialog.create().show();
                        } catch (Exception e) {

                        }
                    }
                });


                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(stringRequest, "obj_req");
            } catch (Exception e) {
                // Failure while building or enqueuing the request; offers the same Retry or Cancel
                // choice.
                hideDialog();
                AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformEnquiry.this)
                        .setTitle(getResources().getString(R.string.server_error))
                        .setMessage(getResources().getString(R.string.msg_server_error))
                        .setIcon(R.drawable.alert_logo)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                networkconn();
                            }
                        });
                dialog.create().show();
            }
            // The task has no result of its own; everything arrives through the Volley listeners.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Only when flag is set does a server-error dialog appear here, with the same
                // Retry and Cancel actions.
                if (flag) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformEnquiry.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    networkconn();
                                }
                            });
                    dialog.create().show();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showFbFullAd(){
        // Creates an interstitial for the placement id in resources and loads it; the listener
        // shows it as soon as it loads, and every other callback is empty.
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
                // Checks again that an ad is present and loaded before showing it.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loading is asynchronous; display happens later in onAdLoaded.
        interstitialAd.loadAd();
    }

}
