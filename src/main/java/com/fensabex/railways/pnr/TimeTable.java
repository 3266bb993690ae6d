/*
 * Shows a train's route schedule. onCreate binds the views and calls networkconn, which either
 * asks the user to connect or starts ProgressAsyncTask. Its onPostExecute reads the stored
 * "traincode" preference, splits it into name and number, and queues a Volley GET for that
 * number's schedule. The response handler fills data with running-day tokens and rowdata with one
 * map per stop, turns the running days green and hands rowdata to a Timetable_adaptor on the
 * RecyclerView. Any failure hides the progress indicator, and request or parse failures offer a
 * dialog whose Retry re-enters networkconn and whose Cancel finishes the activity.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class TimeTable extends BaseActivity {
    /**
     * Day tokens from the last response, such as MON or WED; they are only used to decide which
     * day badges turn green.
     */
    ArrayList<String> data = new ArrayList<String>();
    SharedPreferences prefs;

    String nameTrain = "";
    /**
     * train shows the parsed train name; mon to sun are day badges whose background is set to the
     * green oval when that day appears in data.
     */
    TextView train,mon,tue,wed,thu,fri,sat,sun;
    Element table = null;
    Element tab;
    TextView live_status;
    /**
     * Holds the whole stored preference at first, then only the number after the last hyphen; the
     * live-status click sends whatever it holds at that moment.
     */
    String traincode = "";
    String train_name;
    String trainname=null;
    /**
     * One map per stop, keyed by the KEY_ constants below. The same list object is handed to the
     * adapter, so clearing it also empties what the current adapter reads until a new adapter is
     * set.
     */
    List<HashMap<String, String>> rowdata;
    private RecyclerView mRecyclerView;
    AVLoadingIndicatorView progressIndicator;
    RelativeLayout relativeLayout;
    /**
     * These key strings must match the ones Timetable_adaptor reads, because the adapter declares
     * its own copies with the same values.
     */
    static final String KEY_STATION = "station";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_DISTANCE = "distance";
    static final String KEY_HALT = "halt";
    static final String KEY_PLATFORM="platform";
    static final String KEY_DAY="day";


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


        getSupportActionBar().setTitle(getResources().getString(
                R.string.route_details));
        prefs = getSharedPreferences("tools.techno.livetrainstatus",
                Context.MODE_PRIVATE);
        train = (TextView) findViewById(R.id.trainname);
        mon=(TextView)findViewById(R.id.mon);
        tue=(TextView)findViewById(R.id.tue);
        wed=(TextView)findViewById(R.id.wed);
        thu=(TextView)findViewById(R.id.thu);
        fri=(TextView)findViewById(R.id.fri);
        sat=(TextView)findViewById(R.id.sat);
        sun=(TextView)findViewById(R.id.sun);
        live_status = (TextView)findViewById(R.id.Live_Status);
        // The live-status view is made visible only after a schedule has been parsed, and by then
        // traincode holds just the train number, which is what the "src" extra carries.
        live_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(TimeTable.this, LiveStatusResult.class);
                i.putExtra("src", traincode);
                startActivity(i);

            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(getLinearLayoutManager());
         progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

        rowdata = new ArrayList<HashMap<String, String>>();
        // Called last because the task and its callbacks use progressIndicator, rowdata and the
        // day views, which must already be bound.
        networkconn();

    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    /**
     * Entry point for every load and every retry: each call either shows the offline dialog or
     * starts a fresh ProgressAsyncTask, which queues a new request.
     */
    public void networkconn() {
        if (!isNetworkConnected(TimeTable.this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(TimeTable.this);
            // Because the dialog is not cancelable, the user must pick Yes, which checks the
            // connection again and shows this dialog again if still offline, or No, which closes
            // the screen.
            builder.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            networkconn();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            TimeTable.this.finish();
                        }
                    });


            builder.create().show();

        } else {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
            // requested explicitly; older versions only have execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * doInBackground does no work, so onPostExecute follows almost at once on the main thread; the
     * Volley request and every view change start from there.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Chooses between two schedule endpoints; it starts true, so the first URL is the one
         * built.
         */
        boolean code=true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every exit path below, whether success, parse failure, request error or an early
            // exception, hides this indicator again.
            progressIndicator.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Stored value has the form "<train name> - <train number>"
                traincode = prefs.getString("traincode", "12963");
                // Both substrings use lastIndexOf("-"). A name that itself contains hyphens stays
                // whole, and only the text after the last hyphen is taken as the number. With no
                // hyphen, as in the default "12963", the name is empty and the whole value is the
                // number.
                nameTrain = traincode.substring(0, Math.max(0, traincode.lastIndexOf("-"))).trim();
                System.out.println("ABC:: :: nameTrain:: " + nameTrain);
                // Worked example: "Some Express - 12345" gives nameTrain "Some Express" and
                // traincode "12345".
                traincode = traincode.substring(traincode.lastIndexOf("-") + 1,
                        traincode.length()).trim();


                String url;
                // The train number is appended to the query without encoding, so it should be the
                // bare digits produced by the split above.
                if(code){
                    url="http://schedule-api.example/api/newtrainschedule?trainNum="+traincode;
                }else {
                    url="http://api.indianrails.in/newtrainschedule?trainNum="+traincode;
                }
                // Volley delivers both listeners on the main thread, which is why they update
                // views directly.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            // Both lists are emptied first, so what an earlier response that
                            // failed partway added is not shown again after a retry.
                            data.clear();
                            rowdata.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // The text after the first ": " is split on single spaces, e.g. "X:
                            // MON WED FRI" gives MON, WED, FRI. Without ": " the lookup of
                            // dayString[1] throws, and the catch below shows the error dialog.
                            String day = jsonObject.getString("daysRunning");
                            String dayString[] = day.split(": ");
                            String[] splitString = dayString[1].split(" ");

                            for (int i = 0; i < splitString.length; i++) {
                                data.add(splitString[i].trim());
                                System.out.println("ABC:: :: data:::" + data.get(i));
                            }
                            System.out.println("ABC:: :: data.size(background)::: "
                                    + data.size());

                            // Every element must have all seven string fields; a missing one makes
                            // getString throw, which aborts the whole parse and leaves rowdata
                            // partly filled until a retry clears it. The halt column is filled
                            // from "avgDelay".
                            JSONArray jsonArray = jsonObject.getJSONArray("scheduleData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object=jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(KEY_STATION, object.getString("stationName"));
                                map.put(KEY_ARRIVAL, object.getString("arrivalTime"));
                                map.put(KEY_DEPARTURE, object.getString("departureTime"));
                                map.put(KEY_DISTANCE,object.getString("distance"));
                                map.put(KEY_HALT,object.getString("avgDelay"));
                                map.put(KEY_PLATFORM,object.getString("platform"));
                                map.put(KEY_DAY,object.getString("day"));
                                rowdata.add(map);
                            }
                            // A stored value with no hyphen gives an empty name, so the view keeps
                            // whatever text it already had.
                            if (!nameTrain.equals("")) {
                                train.setText(nameTrain);
                            }
                            live_status.setVisibility(View.VISIBLE);
                            System.out.println("ABC:: :: data.size(post)::: "
                                    + data.size());
                            // Matching ignores case and unknown tokens are skipped; badges are
                            // only ever set to green here, never reset.
                            for (int a = 0; a < data.size(); a++) {
                                if (data.get(a).equalsIgnoreCase("MON"))
                                    mon.setBackgroundResource(R.drawable.ovel_green);
                                else if (data.get(a).equalsIgnoreCase("TUE"))
                                    tue.setBackgroundResource(R.drawable.ovel_green);
                                else if (data.get(a).equalsIgnoreCase("WED"))
                                    wed.setBackgroundResource(R.drawable.ovel_green);
                                else if (data.get(a).equalsIgnoreCase("THU"))
                                    thu.setBackgroundResource(R.drawable.ovel_green);
                                else if (data.get(a).equalsIgnoreCase("FRI"))
                                    fri.setBackgroundResource(R.drawable.ovel_green);
                                else if (data.get(a).equalsIgnoreCase("SAT"))
                                    sat.setBackgroundResource(R.drawable.ovel_green);
                                else if(data.get(a).equalsIgnoreCase("SUN"))
                                    sun.setBackgroundResource(R.drawable.ovel_green);
                            }





                            // A new adapter is built on each success, wrapping the same rowdata
                            // list filled above.
                            Timetable_adaptor bindingData = new Timetable_adaptor(TimeTable.this,rowdata);
                            Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                            mRecyclerView.setAdapter(bindingData);
                            Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                            progressIndicator.setVisibility(View.GONE);


                        } catch (Exception e1) {
                            try {
                                progressIndicator.setVisibility(View.GONE);
                                new AlertDialog.Builder(
                                        TimeTable.this)
                                        .setTitle(
                                                getResources().getString(R.string.server_error))
                                        .setMessage(
                                                getResources().getString(
                                                        R.string.msg_server_error))
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        TimeTable.this.finish();
                                                    }
                                                })
                                        .setPositiveButton("Retry",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface arg0, int arg1) {
                                                        networkconn();
                                                    }
                                                }).create().show();
                            } catch (Exception e) {
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressIndicator.setVisibility(View.GONE);
                            new AlertDialog.Builder(
                                    TimeTable.this)
                                    .setTitle(
                                            getResources().getString(R.string.server_error))
                                    .setMessage(
                                            getResources().getString(
                                                    R.string.msg_server_error))
                                    .setIcon(R.drawable.alert_logo)
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    TimeTable.this.finish();
                                                }
                                            })
                                    .setPositiveButton("Retry",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0, int arg1) {
                                                    networkconn();
                                                }
                                            }).create().show();
                        } catch (Exception e) {
                        }

                    }
                });
                // The request is queued through the AppController singleton with a tag string; its
                // callbacks arrive after onPostExecute has returned.
                AppController.getInstance().addToRequestQueue(stringRequest, "cancelled_obj_req");
            }catch(Exception ex){
                progressIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false for a null context or a missing ConnectivityManager. Only the mobile and wifi
     * types are checked, so a device online through any other type counts as offline here.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean result = false;
        if (context != null) {
            // Connected if either the mobile or the wifi network is up
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean flag_mobile_net = false, flag_wifi_net = false;
                NetworkInfo mobile_net = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi_net = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobile_net != null) {
                    flag_mobile_net = mobile_net.isConnected();
                }
                if (wifi_net != null) {
                    flag_wifi_net = wifi_net.isConnected();
                }
                if (flag_mobile_net || flag_wifi_net) {
                    result = true;
                }
            }
        }
        return result;
    }
}
