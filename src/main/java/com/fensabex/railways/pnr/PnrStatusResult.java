/*
 * Shows the reservation status for the PNR passed in the launching intent. onCreate binds the
 * views and opens the database helper, then networkconn either loops through a connectivity dialog
 * or starts ProgressAsyncTask. The task fetches a JSON status in the background into the
 * activity's string fields. onPostExecute, on the main thread, copies those fields into the text
 * views or shows a retry dialog, then builds share text from what the views display and wires the
 * action rows, which read the same fields when tapped. Every retry path re-enters networkconn, so
 * a new task overwrites the shared fields.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrelix.db.DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import tools.techno.livetrainstatus.R;

public class PnrStatusResult extends BaseActivity {

   
    /**
     * Made visible in onPreExecute and hidden in the second block of onPostExecute, which runs
     * whether or not the task failed.
     */
    AVLoadingIndicatorView progressBar;
    LinearLayout share;
    LinearLayout Refund;
    LinearLayout Route;
    DataAdapter mDbHelper;
    LinearLayout Live_Status;
    SimpleDateFormat numericDateFormat;
    SimpleDateFormat longDateFormat;
    TextView train_text;
    TextView from_text;
    TextView date_text;
    Document doc;
    LinearLayout option;
    /**
     * The three share-text pieces are built in onPostExecute from the text the views display, then
     * joined by the share row's click handler.
     */
    String pnrSummary;
    String bookingSummary;
    String chartSummary;
    /**
     * Private preferences file; the Route row stores a traincode entry here before starting
     * RouteResult, instead of passing an intent extra.
     */
    SharedPreferences prefs;
    TextView to_text;
    TextView cl_text;
    TextView current_text;
    TextView booking_text;
    TextView coach_text;
    TextView chart_text;
    LinearLayout main;
    RelativeLayout relativeLayout;
    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate, pairing the open and close with the activity's
        // lifetime.
        mDbHelper.close();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.pnrstatusresult);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1_details));


        main = (LinearLayout) findViewById(R.id.main);
        train_text = (TextView) findViewById(R.id.trainname);
        from_text = (TextView) findViewById(R.id.from);
        to_text = (TextView) findViewById(R.id.to);
        date_text = (TextView) findViewById(R.id.date);
        cl_text = (TextView) findViewById(R.id.cl);
        booking_text = (TextView) findViewById(R.id.booking);
        current_text = (TextView) findViewById(R.id.current);
        coach_text = (TextView) findViewById(R.id.coach);
        chart_text = (TextView) findViewById(R.id.chart);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        numericDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        longDateFormat = new SimpleDateFormat("E dd MMM, yyyy", Locale.US);
        prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        mDbHelper = new DataAdapter(PnrStatusResult.this);
        // The database is created first so open() has a file to work on; the helper is opened for
        // the activity's lifetime and closed in onDestroy.
        mDbHelper.createDatabase();
        mDbHelper.open();
        
        // Called last, so the views and progressBar are already bound when the task's onPreExecute
        // and onPostExecute touch them.
        networkconn();
    }
    /**
     * With no connection it shows a non-cancelable dialog: Yes calls networkconn again, which
     * re-checks and may show another dialog, and No finishes the activity. With a connection it
     * starts exactly one ProgressAsyncTask.
     */
    public void networkconn() {
            if ( ! isNetworkConnected(this) ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                 // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
                 // executor, so the thread pool is chosen to let this request run alongside other
                 // tasks; the empty-string argument is never read by doInBackground.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                 }
                 else {
                     new ProgressAsyncTask().execute();

                 }
            }
    }
    /**
     * Returns true only when the mobile or Wi-Fi network reports connected; a null context or a
     * missing ConnectivityManager gives false, and other network types are not checked. For
     * example, Wi-Fi connected with no mobile info gives false || true = true.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean isMobile = false;
                boolean isWifi = false;

                NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mobileInfo != null) {
                    isMobile = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    isWifi = wifiInfo.isConnected();
                }

                isConnected = isMobile || isWifi;
            }
        }
        return isConnected;
    }



    /**
     * Written by doInBackground on a worker thread and read by onPostExecute and the click
     * handlers. They start null and are not reset, so after a retry that fails partway they keep
     * values from the earlier run.
     */
    String BoardingPoint = null;
    String BoardingStationName = null;
    String BookingStatus = null;
    String ChartPrepared = null;
    String Class = null;
    String CoachPosition = null;
    String CurrentStatus = null;
    String Doj = null;
    String ExpectedPlatformNo = null;
    String ReservationUpto = null;
    String ReservationUptoName = null;
    String TrainName = null;
    String TrainNo = null;

    String booking = null;
    String chart = null;
    String cl = null;
    String coach = null;
    String current = null;
    String date = null;
    String from = null;
    HashMap<String, String> map = new HashMap<String, String>();
    Elements table = null;
    String to = null;
    String trainname = null;

    /**
     * Async Task to make http call
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Each task instance starts with false; set when the response is null or parsing throws,
         * and read in onPostExecute to choose between the error dialog and filling the views.
         */
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so touching the view here is allowed.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall("https://api.confirmtkt.com/api/pnr/status/" + getIntent().getStringExtra("pnr"));

                // A null body from makeServiceCall is treated the same as a parse failure.
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // A missing key makes getString throw JSONException, which sets failed. Fields
                    // assigned before the failing key keep their values.
                    JSONArray status = jsonObj.getJSONArray("PassengerStatus");

                    TrainName = jsonObj.getString("TrainName");
                    TrainNo = jsonObj.getString("TrainNo");
                    Doj = jsonObj.getString("Doj");
                    Class = jsonObj.getString("Class");
                    BoardingStationName = jsonObj.getString("BoardingStationName");
                    BoardingPoint = jsonObj.getString("BoardingPoint");
                    ReservationUptoName=jsonObj.getString("ReservationUptoName");
                    ReservationUpto = jsonObj.getString("ReservationUpto");
                    ChartPrepared = jsonObj.getString("ChartPrepared");
                    // Only the first passenger (index 0) is read; an empty PassengerStatus array
                    // makes getJSONObject throw JSONException, which marks the task failed.
                    BookingStatus = status.getJSONObject(0).getString("BookingStatus");
                    CurrentStatus = status.getJSONObject(0).getString("CurrentStatus");
                    CoachPosition = status.getJSONObject(0).getString("CoachPosition");

                } else {
                    failed = true;
                }
            } catch (JSONException e) {
                failed = true;
            }

            // The result is not used; onPostExecute reads the fields set above instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Retry goes back through networkconn, which re-checks connectivity before
                // starting a fresh task; Cancel finishes the activity.
                if (failed) {
                    new AlertDialog.Builder(PnrStatusResult.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            networkconn();
                                        }
                                    }).create().show();
                } else {


                    // For example, TrainName "X" and TrainNo "12345" display as "X (12345)".
                    train_text.setText(TrainName + " (" + TrainNo + ")");

                    from_text.setText(BoardingPoint + " (" + BoardingStationName+ ")");
                    to_text.setText(ReservationUpto + " (" + ReservationUptoName + ")");
                    cl_text.setText(Class);
                    date_text.setText(Doj);
                    current_text.setText(CurrentStatus);
                    booking_text.setText(BookingStatus);
                    coach_text.setText(CoachPosition);

                    // The flag is compared as text, so only the exact string "true" selects the
                    // prepared message; any other value, such as "True" or "false", selects not
                    // prepared.
                    if(ChartPrepared.equals("true")){
                        chart_text.setText(getResources().getString(R.string.text_chart_prepared));
                    }else{
                        chart_text.setText(getResources().getString(R.string.text_chart_not_prepared));
                    }

                }
            } catch (Exception ex) {

            }

            try {
                progressBar.setVisibility(LinearLayout.GONE);

                // Built from the view text, not the fields, so on failure the summary holds
                // whatever the views showed before, such as the layout's default text.
                pnrSummary = "Hello,\nPlease Find PNR Details:\n "
                        + train_text.getText().toString() + " from "
                        + from_text.getText().toString() + " To "
                        + to_text.getText().toString() + " on "
                        + date_text.getText().toString();
                bookingSummary = "\n \nBooking: \n"
                        + booking_text.getText().toString()
                        + "\n \nCurrent: \n"
                        + current_text.getText().toString();
                chartSummary = "\n \n" + chart_text.getText().toString();

                option = (LinearLayout) findViewById(R.id.option);
                // The action row is hidden when the answer failed (the error dialog is shown) or
                // TrainNo was never parsed, instead of offering actions with partial data.
                if (failed || TrainNo == null) {
                    option.setVisibility(LinearLayout.INVISIBLE);
                } else {
                    option.setVisibility(LinearLayout.VISIBLE);
                }

                Live_Status = (LinearLayout) findViewById(R.id.Live_Status);
                Live_Status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // LiveStatusResult receives the train number under "src" with asterisks
                        // removed and whitespace trimmed, for example "12345*" becomes "12345".
                        Intent i = new Intent(PnrStatusResult.this,
                                LiveStatusResult.class);
                        try {
                            i.putExtra("src",
                                    TrainNo.replace("*", "").trim());
                        } catch (Exception e) {
                            i.putExtra("src", TrainNo.trim());
                        }
                        startActivity(i);
                    }
                });

                Route = (LinearLayout) findViewById(R.id.Route);
                Route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("Train number:::::::::"
                                + TrainName + "-" + TrainNo);

                        Intent i = new Intent(PnrStatusResult.this,
                                RouteResult.class);
                        // Stored as name, hyphen, number, for example "X-12345"; commit writes
                        // synchronously, so the entry is saved before startActivity runs.
                        try {
                            prefs.edit()
                                    .putString(
                                            "traincode",
                                            TrainName.trim()
                                                    + "-"
                                                    + TrainNo
                                                    .replace("*", "")
                                                    .trim()).commit();
                        } catch (Exception e) {
                            prefs.edit()
                                    .putString(
                                            "traincode",
                                            TrainName.trim() + "-"
                                                    + TrainNo.trim())
                                    .commit();
                        }
                        startActivity(i);
                    }
                });
                Refund = (LinearLayout) findViewById(R.id.Refund);
                Refund.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens RefundBookTicket with no extras, so nothing about this PNR is
                        // passed along.
                        Intent i = new Intent(PnrStatusResult.this, RefundBookTicket.class);
                        startActivity(i);
                    }
                });

                share = (LinearLayout) findViewById(R.id.share);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent sharingIntent = new Intent(
                                Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The summaries were captured when onPostExecute ran, so the shared text
                        // reflects the views at that moment, followed by a fixed footer.
                        String shareBody = pnrSummary
                                + "\n"
                                + bookingSummary
                                + "\n"
                                + chartSummary
                                + "\nSend from:Railway App\ndownload http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr";
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_SUBJECT,
                                "Indain railways  App");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                shareBody);
                        // createChooser makes the system ask which app should receive the text on
                        // each tap.
                        startActivity(Intent.createChooser(sharingIntent,
                                "Send PNR status"));
                    }
                });
            } catch (Exception ex) {

            }
        }
    }
}
