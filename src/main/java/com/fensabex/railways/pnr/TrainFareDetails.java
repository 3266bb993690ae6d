/*
 * Shows the fare breakdown for one train journey. onCreate reads the train, stations, date, class
 * and quota from the launching intent, splits the "name-code" strings, shows the names and builds
 * a GET request address. networkconn then checks connectivity and either starts getData or asks
 * the user to connect. getData fetches a JSON object asynchronously, copies each fareDetail entry
 * into rowdata and writes the first twelve rows into fixed title and value views. Each failure
 * path offers a dialog whose Retry calls networkconn again and whose Cancel finishes the activity,
 * and the isActivityActive flag kept by onPause and onResume decides whether most of those dialogs
 * appear.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;

/**
 * Activity that serves a single fare lookup; all its state is in fields that onCreate fills and
 * that the request callbacks read.
 */
public class TrainFareDetails extends BaseActivity {

    public static final String SHARED_PREF_NAME = "railway_app";
    SharedPreferences prefs;

    TextView from, to, train_name_code;
    AVLoadingIndicatorView progressBar;

    /**
     * Raw intent extras; day and month are zero-padded in onCreate before they go into the request
     * address.
     */
    String train_name_no, src, dst, day, month, year, travelClass, quota;
    /**
     * Parts split from the extras at their last '-': the text before it is the name and the text
     * after it is the code.
     */
    String train_name, train_code, src_code, dst_code, src_name, dst_name;

    /**
     * False between onPause and onResume; on most error paths the request callbacks check it, so a
     * response arriving while the activity is paused shows no dialog.
     */
    private boolean isActivityActive = true;

    /**
     * One map per fareDetail entry with the keys fare_type and fare, in response order; getData
     * reads it by position, from 0 to 11.
     */
    ArrayList<HashMap<String, String>> rowdata = new ArrayList<HashMap<String, String>>();
    /**
     * Built once in onCreate and reused by every retry, so each retry repeats exactly the same
     * query.
     */
    String url = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        this.isActivityActive = true;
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
        // Cleared before the superclass call, so from here on the callbacks treat the activity as
        // inactive.
        this.isActivityActive = false;
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_fare_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The result of getSupportActionBar is used without a null check, because a toolbar was
        // just installed as the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));

        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        train_name_code = (TextView) findViewById(R.id.train_name_code);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

        // Every extra is read without a default, so a missing one is null and the parsing or
        // trimming below throws in onCreate.
        train_name_no = getIntent().getStringExtra("train_name_no");
        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        day = getIntent().getStringExtra("day");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        travelClass = getIntent().getStringExtra("class");
        quota = getIntent().getStringExtra("quota");
        // Pads single-digit values to two digits, e.g. day "7" becomes "07" while "12" stays as it
        // is; both extras must be numeric strings or parseInt throws.
        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        // Splitting at the last '-' keeps a name that contains dashes whole: "A-B Express - 12345"
        // gives name "A-B Express" and code "12345" after trimming. Each of these extras needs at
        // least one '-', because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        train_name = train_name_no.substring(0, train_name_no.lastIndexOf("-")).trim();
        train_code = train_name_no.substring(train_name_no.lastIndexOf("-") + 1, train_name_no.length()).trim();
        // The station codes and names are not trimmed here. The codes are trimmed when the address
        // is built, but the names are shown as they are, including any space before the dash.
        src_code = src.substring(src.lastIndexOf("-") + 1, src.length());
        dst_code = dst.substring(dst.lastIndexOf("-") + 1, dst.length());
        src_name = src.substring(0, src.lastIndexOf("-"));
        dst_name = dst.substring(0, dst.lastIndexOf("-"));

        from.setText(src_name);
        to.setText(dst_name);
        train_name_code.setText(train_name_no);

        // The date is joined as day-month-year from the padded parts, so day 7 of month 3 is sent
        // as 07-03 followed by the year.
        url = "http://api.indianrails.in/fare?trainNo=" + train_code.trim()
                + "&dt=" + day.trim() + "-" + month.trim() + "-" + year.trim()
                + "&sourceStation=" + src_code.trim() + "&destinationStation=" + dst_code.trim()
                + "&class=" + travelClass.trim() + "&quota=" + quota.trim();
        // Starts the lookup; the request runs asynchronously, so onCreate returns before any fare
        // appears.
        networkconn();
    }

    /**
     * Entry point for every fetch, including each Retry. With a connection it calls getData.
     * Otherwise it shows a dialog whose Yes repeats this check, which may show the dialog again,
     * and whose No finishes the activity.
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        if (isNetworkConnected(this)) {
            getData();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) stops Back or an outside tap from dismissing the dialog, so the
            // user must press one of the two buttons.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            TrainFareDetails.this.finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected. A null context,
     * a missing ConnectivityManager or a network type the device lacks counts as not connected,
     * and no other network type is checked.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean mobileNetwork = false;
                boolean wifiNetwork = false;
                // getNetworkInfo gives null for a type the device lacks, which is why both results
                // are null-checked before isConnected is called.
                NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null) {
                    mobileNetwork = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifiNetwork = wifiInfo.isConnected();
                }
                if (mobileNetwork || wifiNetwork) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Shows the progress indicator, then issues a high-priority GET to url and handles the JSON
     * answer in the listener below, where views are updated and dialogs are shown directly.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String error;
                        try {
                            // Only a fareDetail array counts as success; any other object goes to
                            // the branch that reads its error text.
                            if (response.has("fareDetail")) {
                                JSONArray jsonArray = response.getJSONArray("fareDetail");
                                // A retry starts from no rows, not after those of a failed answer.
                                rowdata.clear();
                                // Copies each entry in array order and keeps only its two string
                                // fields.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jdata = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    // getString throws if an entry lacks fareType or fare; the
                                    // outer catch then shows the generic error dialog.
                                    hashMap.put("fare_type", jdata.getString("fareType"));
                                    hashMap.put("fare", jdata.getString("fare"));
                                    rowdata.add(hashMap);
                                }
                                System.out.println("DATA ------ rowdata:: " + rowdata.size());
                                // An empty array shows the invalid-train dialog without checking
                                // isActivityActive, and the progress indicator is hidden after the
                                // dialog is built.
                                if (rowdata.size() <= 0) {
                                    try {
                                        AlertDialog.Builder al = new AlertDialog.Builder(TrainFareDetails.this);
                                        al.setTitle(getResources().getString(R.string.input_error))
                                                .setMessage(getResources().getString(R.string.enter_valid_train_no))
                                                .setIcon(R.drawable.alert_logo)
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        TrainFareDetails.this.finish();
                                                    }
                                                })
                                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        networkconn();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // The layout has twelve fixed rows filled by position: row 0
                                    // takes the first fareDetail entry and row 11 the twelfth.
                                    // Entries beyond the twelfth are ignored. With fewer than
                                    // twelve, rowdata.get throws part way, the rows already set
                                    // keep their text and the outer catch shows the generic error
                                    // dialog.
                                    TextView base_fare = (TextView) findViewById(R.id.base_fare);
                                    TextView reservation_fare_title = (TextView) findViewById(R.id.reservation_fare_title);
                                    TextView reservation_fare = (TextView) findViewById(R.id.reservation_fare);
                                    TextView superfast_fare_title = (TextView) findViewById(R.id.superfast_fare_title);
                                    TextView superfast_fare = (TextView) findViewById(R.id.superfast_fare);
                                    TextView fuel_fare_title = (TextView) findViewById(R.id.fuel_fare_title);
                                    TextView fuel_fare = (TextView) findViewById(R.id.fuel_fare);
                                    TextView concession_fare_title = (TextView) findViewById(R.id.concession_fare_title);
                                    TextView concession_fare = (TextView) findViewById(R.id.concession_fare);
                                    TextView tatkal_fare_title = (TextView) findViewById(R.id.tatkal_fare_title);
                                    TextView tatkal_fare = (TextView) findViewById(R.id.tatkal_fare);
                                    TextView service_fare_title = (TextView) findViewById(R.id.service_fare_title);
                                    TextView service_fare = (TextView) findViewById(R.id.service_fare);
                                    TextView other_fare_title = (TextView) findViewById(R.id.other_fare_title);
                                    TextView other_fare = (TextView) findViewById(R.id.other_fare);
                                    TextView catering_fare_title = (TextView) findViewById(R.id.catering_fare_title);
                                    TextView catering_fare = (TextView) findViewById(R.id.catering_fare);
                                    TextView dynamic_fare_title = (TextView) findViewById(R.id.dynamic_fare_title);
                                    TextView dynamic_fare = (TextView) findViewById(R.id.dynamic_fare);
                                    TextView total_fare_title = (TextView) findViewById(R.id.total_fare_title);
                                    TextView total_fare = (TextView) findViewById(R.id.total_fare);
                                    TextView wp_service_tax_title = (TextView) findViewById(R.id.wp_service_tax_title);
                                    TextView wp_service_tax = (TextView) findViewById(R.id.wp_service_tax);

                                    ((TextView) findViewById(R.id.base_fare_title)).setText(rowdata.get(0).get("fare_type"));
                                    // Each value is the Rs string with the fare appended directly,
                                    // e.g. a fare of "100" shows as that string followed by 100,
                                    // with no space added here.
                                    base_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(0).get("fare"));

                                    reservation_fare_title.setText(rowdata.get(1).get("fare_type"));
                                    reservation_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(1).get("fare"));

                                    superfast_fare_title.setText(rowdata.get(2).get("fare_type"));
                                    superfast_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(2).get("fare"));

                                    fuel_fare_title.setText(rowdata.get(3).get("fare_type"));
                                    fuel_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(3).get("fare"));

                                    concession_fare_title.setText(rowdata.get(4).get("fare_type"));
                                    concession_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(4).get("fare"));

                                    tatkal_fare_title.setText(rowdata.get(5).get("fare_type"));
                                    tatkal_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(5).get("fare"));

                                    service_fare_title.setText(rowdata.get(6).get("fare_type"));
                                    service_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(6).get("fare"));

                                    other_fare_title.setText(rowdata.get(7).get("fare_type"));
                                    other_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(7).get("fare"));

                                    catering_fare_title.setText(rowdata.get(8).get("fare_type"));
                                    catering_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(8).get("fare"));

                                    dynamic_fare_title.setText(rowdata.get(9).get("fare_type"));
                                    dynamic_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(9).get("fare"));

                                    // Titles come from fare_type, so each title stays paired with
                                    // its own value even when the response order differs from what
                                    // the view ids suggest.
                                    total_fare_title.setText(rowdata.get(10).get("fare_type"));
                                    total_fare.setText(getResources().getString(R.string.Rs) + rowdata.get(10).get("fare"));

                                    wp_service_tax_title.setText(rowdata.get(11).get("fare_type"));
                                    wp_service_tax.setText(getResources().getString(R.string.Rs) + rowdata.get(11).get("fare"));

                                }
                                // Reached on both the empty path and the filled path, after any
                                // dialog has been created.
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // Uses the server's error text when present and falls back to a
                                // fixed message.
                                if (response.has("error")) {
                                    error = response.getString("error");
                                } else {
                                    error = "Error in getting data. Please try again later.";
                                }
                                // Keeps the text before the last '-', e.g. "Invalid date - 12"
                                // becomes "Invalid date " and is trimmed when shown. A message
                                // without '-', such as the fallback, makes substring throw; that
                                // exception is swallowed, so the text stays whole.
                                try {
                                    error = error.substring(0, error.lastIndexOf("-"));
                                } catch (Exception e) {
                                }
                                progressBar.setVisibility(View.GONE);
                                // While paused, no dialog is shown; the progress indicator is
                                // already hidden and no retry is offered.
                                if (isActivityActive) {
                                    try {
                                        AlertDialog.Builder al = new AlertDialog.Builder(TrainFareDetails.this);
                                        al.setTitle(getResources().getString(R.string.input_error))
                                                .setMessage(error.trim())
                                                .setIcon(R.drawable.alert_logo)
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        TrainFareDetails.this.finish();
                                                    }
                                                })
                                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        networkconn();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Catches JSON errors, missing keys and out-of-range rows from the
                            // branches above, and reports all of them with the same generic
                            // message.
                            progressBar.setVisibility(View.GONE);
                            System.out.println("DATA ------ (ERROR) catch:: " + e.getMessage());
                            if (isActivityActive) {
                                try {
                                    AlertDialog.Builder al = new AlertDialog.Builder(TrainFareDetails.this);
                                    al.setTitle(getResources().getString(R.string.input_error))
                                            .setMessage("Error in getting data. Please try again later.")
                                            .setIcon(R.drawable.alert_logo)
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    TrainFareDetails.this.finish();
                                                }
                                            })
                                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    networkconn();
                                                }
                                            })
                                            .create()
                                            .show();
                                } catch (Exception e2) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Called when the networking library reports a failed request; handled the
                        // same way as the catch in onResponse.
                        System.out.println("DATA ------ (ERROR) onError:: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        if (isActivityActive) {
                            try {
                                AlertDialog.Builder al = new AlertDialog.Builder(TrainFareDetails.this);
                                al.setTitle(getResources().getString(R.string.input_error))
                                        .setMessage("Error in getting data. Please try again later.")
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                TrainFareDetails.this.finish();
                                            }
                                        })
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                // Retry goes back through networkconn, so
                                                // connectivity is checked again before url is
                                                // requested anew.
                                                networkconn();
                                            }
                                        })
                                        .create()
                                        .show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }
}
