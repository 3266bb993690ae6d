/*
 * Shows the trains that run between two stations, each with its running days, classes, fares and
 * next travel date. onCreate splits the "src" and "dst" extras into display labels and station
 * codes and reads the stored day and month from preferences. It then calls networkconn, which
 * either asks the user to connect or starts ProgressAsyncTask. The task fetches a JSON train list
 * off the main thread and turns each train into one HashMap row in rowdata, and onPostExecute
 * binds those rows to a TrainResultListData adapter or offers a retry. Once bound, the popup menu
 * sorts rowdata in place and hands it back to the adapter, and the search field passes its text to
 * the adapter. rowdata, bindingData, prefs, day and month are shared by these steps, so onCreate
 * must finish setting them before the task runs.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

/**
 * Implements PopupMenu.OnMenuItemClickListener so that the sort popup opened from filter_ll
 * reports its choice to onMenuItemClick on this activity.
 */
public class Trainresult extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    String dstcode;
    TextView from, to;
    String srccode;
    /**
     * src and dst first hold the full "src" and "dst" intent extras; onCreate then replaces them
     * with the part after the first "-", which becomes the station code in the request URL.
     */
    String src,dst;
    public static final String SHARED_PREF_NAME = "railway_app";

    /**
     * Keys of each row HashMap that doInBackground fills. KEY_STATION holds the train name, and
     * KEY_TIME holds the raw "duration" value that the comparator parses as a number.
     */
    static final String KEY_TIME = "time";
    static final String KEY_ARR = "arrivel";
    static final String KEY_DEP = "departure";
    static final String KEY_STATION = "stationname";
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_DATE = "date";
    static final String KEY_MONTH = "month";
    static final String KEY_TRA = "travel";
    static final String KEY_SPEED = "speed";
    static final String KEY_DISTANCE = "distance";
    static final String KEY_CLASS = "class";
    static final String KEY_FARES = "fares";
    static final String KEY_PANTRY = "pantry";

    Document doc;
    /**
     * One map per listed train. The background task fills it, and the same list object is passed
     * to the adapter and sorted in place by onMenuItemClick.
     */
    List<HashMap<String, String>> rowdata;
    Element table;
    ListView list;
    AVLoadingIndicatorView progressBar;
    /**
     * Stays null until onPostExecute sees a load with no error, which is why the search watcher
     * checks it before use.
     */
    TrainResultListData bindingData;
    ArrayList<ArrayList<String>> classarray;
    /**
     * Set in onCreate to the "tools.techno.livetrainstatus" preferences, so the no-argument
     * getSharedPreferences() below returns that file from then on instead of opening
     * SHARED_PREF_NAME.
     */
    SharedPreferences prefs;
    RelativeLayout relativeLayout;
    LinearLayout filter_ll, ll1;
    TextInputEditText search_et;
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    View parentLayout;
    /**
     * The stored day and month, parsed in onCreate; the background task starts each row's date
     * from them and steps forward as needed.
     */
    int day, month;

    /**
     * Builds the screen, derives labels and codes from the extras, stores the source name, reads
     * the stored date and starts the load, in that order.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trainresult);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        filter_ll = (LinearLayout) findViewById(R.id.filter_ll);
        search_et = (TextInputEditText) findViewById(R.id.search_et);
        parentLayout = findViewById(android.R.id.content);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_results));
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        list = (ListView) findViewById(R.id.list);

        try {
            // The label is the text before the first "-". For an extra "Alpha - AB" the label is
            // "Alpha". With no "-", indexOf gives -1 and substring(0, -1) throws, which sends
            // control to the catch below.
            from.setText(getIntent().getStringExtra("src").substring(0, getIntent().getStringExtra("src").indexOf("-")).trim());
            to.setText(getIntent().getStringExtra("dst").substring(0, getIntent().getStringExtra("dst").indexOf("-")).trim());
        } catch (Exception e) {
            // Fallback for extras without a "-": the whole trimmed extra is shown as the label.
            from.setText(getIntent().getStringExtra("src").trim());
            to.setText(getIntent().getStringExtra("dst").trim());

        }

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);


        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        String source_name = src;
        String dst_name = dst;

        try {
            // The code is the text after the first "-": "Alpha - AB" gives "AB". With no "-",
            // indexOf + 1 is 0, so the whole trimmed string is kept and nothing is thrown.
            src = src.substring(src.indexOf("-")+ 1, src.length()).trim();
            dst = dst.substring(dst.indexOf("-")+1, dst.length()).trim();

        } catch (Exception e) {

        }

        try {
            // The prefs field is assigned here, before networkconn, so the task's getDataFetched()
            // reads DATA_FETCHING from this same file.
            prefs = getSharedPreferences(
                    "tools.techno.livetrainstatus", Context.MODE_PRIVATE);
            // The untrimmed source extra is saved under "fare_source_name". commit writes
            // synchronously before the next line runs.
            prefs.edit().putString("fare_source_name", source_name).commit();

            // A missing "day" or "month" leaves "" and parseInt throws. The empty catch then skips
            // the rest of this block, so rowdata is never created and no load starts.
            day = Integer.parseInt(prefs.getString("day", ""));
            month = Integer.parseInt(prefs.getString("month", ""));
            System.out.println("Date: " + day + "Month: " + month);

            rowdata = new ArrayList<HashMap<String, String>>();
            classarray = new ArrayList<ArrayList<String>>();
            // Runs last because the task reads src, dst, day, month, prefs and rowdata, all of
            // which are set above.
            networkconn();
        }catch (Exception e){

        }
    }

    /**
     * Checks connectivity before each load. Called from onCreate, from the "Yes" button of its own
     * dialog and from the task's Retry button.
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        if (!isNetworkConnected(Trainresult.this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // "Yes" only runs the check again. If the device is still
                                    // offline, the same non-cancelable dialog appears again.
                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From HONEYCOMB on, the task goes to the shared thread pool. The empty string
                // argument is not read by doInBackground.
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } else {
                new ProgressAsyncTask().execute();
            }

        }
    }

    /**
     * Reports true only when the mobile or Wi-Fi NetworkInfo says it is connected. Other network
     * types, a null context or a null ConnectivityManager all give false.
     */
    public final static boolean isNetworkConnected(Context context) {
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
                // Either transport is enough. A type the manager has no info for counts as not
                // connected.
                return mobileNetwork || wifiNetwork;
            }
        }
        return false;
    }


    /**
     * Performs one load: shows the spinner, then requests, parses and builds rows off the main
     * thread, then shows the list or an error dialog on the main thread.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        ArrayList<ArrayList<String>> fares = new ArrayList<ArrayList<String>>();
        JSONObject jsonObj = null;
        /**
         * Set whenever the response is missing, is not parseable JSON, lacks trainData, or a
         * train's row throws. onPostExecute then shows the server-error dialog instead of the
         * list.
         */
        boolean data_flag = false;
        /**
         * Chooses the endpoint in doInBackground. It is initialised to true, which selects the
         * first URL.
         */
        boolean flag = true;

        /**
         * The spinner turns visible before the background work starts, and onPostExecute hides it
         * again.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Always returns null. The outcome travels through rowdata and data_flag, not through the
         * return value.
         */
        protected String doInBackground(String... arg0) {
            // getDataFetched defaults to true when nothing is stored. When it is false, nothing is
            // requested, data_flag stays false, and onPostExecute binds whatever rowdata already
            // holds.
            if (getDataFetched() == true) {
                String url = null;
                // While flag is true the first URL is used, otherwise the backup one. src and dst
                // are concatenated into the query as they are.
                if (flag == true)
                    url = "http://api.indianrails.in/findtrains?" + "fromStation=" + src + "&toStation=" + dst;
                else
                    url = "http://findtrains-backup.example/api/findtrains?" + "fromStation=" + src + "&toStation=" + dst;

                Log.e("data-==", "url   " + url);
                // Creating service handler class instance
                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(url);

                Log.e("data-==", " json  " + jsonStr);
                // A null body from makeServiceCall is treated as a failed load through the else
                // branch at the end.
                if (jsonStr != null) {
                    try {
                        jsonObj = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        data_flag = true;
                        return null;
                    }
                    JSONArray trains = null;
                    try {
                        // A body that is not JSON, or has no trainData array, reports the server
                        // error.
                        trains = jsonObj.getJSONArray("trainData");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        data_flag = true;
                        return null;
                    }

                    JSONObject c;
                    // Each element of trainData becomes one candidate row. A failure inside one
                    // train sets data_flag but does not stop the loop over the rest.
                    for (int i = 0; i < trains.length(); i++) {
                        c = null;
                        try {
                            // If the element is not an object, c stays null here, and the
                            // getString calls below then fail with NullPointerException rather
                            // than JSONException.
                            c = trains.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ArrayList<String> fares_data = new ArrayList<String>();
                        HashMap<String, String> map = new HashMap<String, String>();
                        ArrayList<String> cl = new ArrayList<String>();
                        String trainname = null;
                        // Each field has its own try, so a missing key leaves that one value null,
                        // or "" for distance and speed, and reading continues.
                        try {
                            trainname = c.getString("trainName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String departure = null;
                        try {
                            departure = c.getString("departureTime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String arrival = null;
                        try {
                            arrival = c.getString("arrivalTime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String traveltime = null;
                        try {
                            traveltime = c.getString("duration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String traincode = null;
                        try {
                            traincode = c.getString("trainNumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String srcname = null;
                        try {
                            // originStation is expected as "Name (CODE)". For "Alpha (AB)" the
                            // name is "Alpha " with its trailing space, because the cut happens
                            // right before "(".
                            srcname = c.getString("originStation").substring(0,c.getString("originStation").indexOf("("));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String dstname = null;
                        try {
                            dstname = c.getString("destinationStation").substring(0,c.getString("destinationStation").indexOf("("));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String srccode = null;
                        try {
                            // The code is the text between "(" and ")": "Alpha (AB)" gives "AB".
                            // This local srccode, like dstcode below, hides the activity field of
                            // the same name.
                            srccode = c.getString("originStation").substring(c.getString("originStation").indexOf("(")+ 1,c.getString("originStation").indexOf(")"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String dstcode = null;
                        try {
                            dstcode = c.getString("destinationStation").substring(c.getString("destinationStation").indexOf("(")+ 1,c.getString("destinationStation").indexOf(")"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String daysOfWeek = null;
                        try {
                            daysOfWeek = c.getString("daysOfWeek");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String classes = null;
                        try {
                            classes = c.getString("classes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // distance and speed start as "" so that a missing value is stored as ""
                        // rather than null, which MapComparator sorts first.
                        String distance = "";
                        try {
                            distance = c.getString("distance");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String traintype = null;
                        try {
                            traintype = c.getString("trainType");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String speed = "";
                        try {
                            speed = c.getString("avgSpeed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String pantry = null;
                        try {
                            pantry = c.getString("pantry");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These four values go into the map before the date logic, so they are
                        // present even for a train that later fails and is dropped.
                        map.put("speed", speed);
                        map.put("distance", distance);
                        map.put("time", traveltime);
                        map.put("pantry", pantry);

                        JSONArray ja_fares = null;
                        try {
                            ja_fares = c.getJSONArray("fares");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A train without a "fares" array is listed with no fares.
                        for (int f = 0; ja_fares != null && f < ja_fares.length(); f++) {
                            try {
                                // Each fare is kept as its string form. A non-string-convertible
                                // element is skipped and the rest are kept.
                                fares_data.add(ja_fares.getString(f));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // d and m start at the stored date and are advanced only when no
                            // travel date was chosen and the train does not run today.
                            int d = day;
                            int m = month;
                            // The lookahead regex splits before every character except the first,
                            // so "1010000" becomes seven one-character strings, Monday first.
                            String[] daysOfWeek_split = daysOfWeek.split("(?!^)");

                            int result = -1;
                            // The "day" extra "ZZ" means no date was chosen. In that case result
                            // stays -1, which matches no Calendar weekday.
                            if (!getIntent().getStringExtra("day").equals("ZZ")) {

                                String iDay = getIntent().getStringExtra("day");
                                String iMonth = getIntent().getStringExtra("month");
                                String iYear= getIntent().getStringExtra("year");


                                Calendar selectedDate = Calendar.getInstance();
                                // The intent month is 1-based while Calendar months are 0-based,
                                // hence the minus one. DAY_OF_WEEK then gives Calendar.SUNDAY
                                // through Calendar.SATURDAY for the chosen date.
                                selectedDate.set(Integer.parseInt(iYear), Integer.parseInt(iMonth)-1, Integer.parseInt(iDay));
                                result = selectedDate.get(Calendar.DAY_OF_WEEK);
                            }

                            // The stored month is 1-based like the intent month, hence the minus
                            // one, so lastday is the length of the stored month.
                            Calendar c1 = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")),
                                    Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));
                            // Pattern "E" with Locale.US gives the short English weekday of the
                            // device's current date ("Mon", "Tue" and so on), which the chain
                            // below compares against.
                            String currentDayOfTheWeek = new SimpleDateFormat("E", Locale.US).format(new Date());

                            // Used only for rollover below. Stepping at most six days can cross
                            // one month end, so only this month's length is needed.
                            int lastday = c1.getActualMaximum(Calendar.DAY_OF_MONTH);

                            // todayIndex is today's index into the run-days string, Monday 0 through
                            // Sunday 6; anything not matched above falls to Sunday.
                            int todayIndex = 0;
                            if ("Mon".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 0;

                            } else if ("Tue".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 1;

                            } else if ("Wed".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 2;

                            } else if ("Thu".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 3;

                            } else if ("Fri".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 4;

                            } else if ("Sat".equalsIgnoreCase(currentDayOfTheWeek)) {
                                todayIndex = 5;

                            } else {
                                todayIndex =6;

                            }
                            // This local flag hides the task's flag field. In dated mode it
                            // becomes true when the train runs on the chosen weekday.
                            boolean flag = false;
                            // Position 0 is Monday through position 6 Sunday. A day is "green"
                            // unless its character is "0". A string shorter than seven characters
                            // leaves the missing days unset, and characters past the seventh are
                            // ignored.
                            for (int f = 0; f < daysOfWeek_split.length; f++) {
                                switch (f) {
                                    case 0:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            // result is -1 when no date was chosen, so this match
                                            // and the ones below only set flag in dated mode.
                                            if (result == Calendar.MONDAY) {
                                                flag = true;
                                            }
                                            map.put("Mon", "green");
                                        } else
                                            map.put("Mon", "red");
                                        break;
                                    case 1:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            if (result == Calendar.TUESDAY) {
                                                flag = true;
                                            }
                                            map.put("Tue", "green");
                                        } else
                                            map.put("Tue", "red");
                                        break;
                                    case 2:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            if (result == Calendar.WEDNESDAY) {
                                                flag = true;
                                            }
                                            map.put("Wed", "green");
                                        } else
                                            map.put("Wed", "red");
                                        break;
                                    case 3:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            if (result == Calendar.THURSDAY) {
                                                flag = true;
                                            }
                                            map.put("Thu", "green");
                                        } else
                                            map.put("Thu", "red");
                                        break;
                                    case 4:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            if (result == Calendar.FRIDAY) {
                                                flag = true;
                                            }
                                            map.put("Fri", "green");
                                        } else
                                            map.put("Fri", "red");
                                        break;
                                    case 5:
                                        if (!daysOfWeek_split[f].equals("0")){
                                            if (result == Calendar.SATURDAY){
                                                flag = true;
                                            }
                                            map.put("Sat", "green");
                                        } else
                                            map.put("Sat", "red");
                                        break;
                                    case 6:
                                        if (!daysOfWeek_split[f].equals("0")) {
                                            if (result == Calendar.SUNDAY) {
                                                flag = true;
                                            }
                                            map.put("Sun", "green");
                                        } else
                                            map.put("Sun", "red");
                                        break;
                                }
                            }
                            // classes_split must have at least eight characters, because the loop
                            // below reads indices 0 to 7. A shorter string throws, and the catch
                            // marks the load as failed and drops this train.
                            String[] classes_split = classes.split("(?!^)");
                            // Fixed order: 1A, 2A, 3A, 3E, CC, SL, FC, 2S. Each non-"0" character
                            // marks the class green and appends its label to cl, so cl lists the
                            // available classes in this order.
                            for (int f = 0; f < 8; f++) {
                                switch (f) {
                                    case 0:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_1a", "green");
                                            cl.add("FIRST AC");
                                        } else
                                            map.put("color_1a", "red");
                                        break;
                                    case 1:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_2a", "green");
                                            cl.add("SECOND AC");
                                        } else
                                            map.put("color_2a", "red");
                                        break;
                                    case 2:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_3a", "green");
                                            cl.add("THIRD AC");
                                        } else
                                            map.put("color_3a", "red");
                                        break;
                                    case 3:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_3e", "green");
                                            cl.add("3 AC ECONOMY");
                                        } else
                                            map.put("color_3e", "red");
                                        break;
                                    case 4:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_cc", "green");
                                            cl.add("AC CHAIR CAR");
                                        } else
                                            map.put("color_cc", "red");
                                        break;
                                    case 5:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_sl", "green");
                                            cl.add("SLEEPER CLASS");
                                        } else
                                            map.put("color_sl", "red");
                                        break;
                                    case 6:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_fc", "green");
                                            cl.add("FIRST CLASS");
                                        } else
                                            map.put("color_fc", "red");
                                        break;
                                    case 7:
                                        if (!classes_split[f].equals("0")) {
                                            map.put("color_2s", "green");
                                            cl.add("SECOND SEATING");
                                        } else
                                            map.put("color_2s", "red");
                                        break;
                                }
                            }

                            // No date chosen: if the train doesn't run today, step forward to its next running day
                            if (getIntent().getStringExtra("day").equals("ZZ")) {
                                // k and g walk the running-days string from the day after today.
                                // Every day stepped adds one to d, so d lands on the first running
                                // day.
                                int k = 0;
                                flag = false;
                                // Example: today is Wednesday (index 2) and the train runs only on
                                // Friday. k=3 is "0", so d+1; k=4 is "1", so d+1 and break, giving
                                // d = day + 2.
                                if (daysOfWeek_split[todayIndex].equalsIgnoreCase("0")) {
                                    for (k = todayIndex + 1; k <= 6; k++) {
                                        System.out.println("1st for:::::::::::::::::::" + currentDayOfTheWeek);

                                        if (daysOfWeek_split[k].equalsIgnoreCase("1")) {
                                            System.out.println("1st if");
                                            d++;
                                            flag = true;
                                            // The month rolls over when the day goes past the
                                            // month's last day; past December, month and year are
                                            // carried over where the row's date is stored below.
                                            if (d > lastday) {
                                                d = 1;
                                                m++;
                                            }
                                            break;
                                        } else {
                                            System.out.println("1st else");
                                            d++;
                                            if (d > lastday) {
                                                d = 1;
                                                m++;
                                            }
                                        }
                                    }
                                    // The train has no running day after today this week. d
                                    // already sits on Sunday, so each g step from Monday adds one
                                    // more day. Example: today Friday, runs only Monday: k=5 and
                                    // k=6 give +2, g=0 gives +1, so d = day + 3.
                                    if (flag == false) {
                                        for (int g = 0; g < todayIndex; g++) {
                                            if (daysOfWeek_split[g].equalsIgnoreCase("1")) {
                                                System.out.println("2st else");
                                                d++;
                                                if (d > lastday) {
                                                    d = 1;
                                                    m++;
                                                }
                                                break;
                                            } else {
                                                System.out.println("2st if");
                                                d++;
                                                if (d > lastday) {
                                                    d = 1;
                                                    m++;
                                                }

                                            }
                                        }
                                    }
                                } else {
                                    // The train runs today, so the row keeps the stored date.
                                    d = day;
                                    m = month;
                                }
                            } else {
                                // With a chosen date, the row's day and month are the stored day
                                // and month, not the intent's day and month.
                                d = day;
                                m = month;
                            }

                            // The train name is stored under KEY_STATION, which is the
                            // "stationname" key.
                            map.put(KEY_STATION, trainname);
                            map.put(KEY_DEP, departure);
                            map.put(KEY_ARR, arrival);
                             String array[] = traveltime.split(".");
                            map.put(KEY_TRA, traveltime);
                            map.put(KEY_TRAIN_CODE, traincode);
                            map.put(KEY_TRAIN_SRCCODE, srccode);
                            map.put(KEY_TRAIN_DSTCODE, dstcode);
                            map.put(KEY_DATE, String.valueOf(d));
                            // m can exceed 12 after a December rollover. m=13 stores month (12 %
                            // 12) + 1 = 1, and the next line adds (13 - 1) / 12 = 1 to the stored
                            // year. m=12 stays 12 with no year change.
                            map.put(KEY_MONTH, String.valueOf((m - 1) % 12 + 1));
                            map.put("year", String.valueOf(Integer.parseInt(prefs.getString("year", "")) + (m - 1) / 12));
                            // Fares and class labels are flattened to comma-separated strings: the
                            // classes ["FIRST AC", "SLEEPER CLASS"] become "FIRST AC,SLEEPER
                            // CLASS".
                            map.put(KEY_FARES, TextUtils.join(",", fares_data));
                            map.put(KEY_CLASS, TextUtils.join(",", cl));
                            // In dated mode a train is listed only if it runs on the chosen
                            // weekday.
                            if (flag == true && !getIntent().getStringExtra("day").equals("ZZ")) {
                                rowdata.add(map);
                            }
                            // With no date chosen, every train that got this far is listed, with d
                            // and m pointing at its next running day.
                            if (getIntent().getStringExtra("day").equals("ZZ")) {
                                rowdata.add(map);
                            }
                        } catch (Exception e) {
                            // Any runtime failure for this train, such as null classes or
                            // daysOfWeek, a short string or an unparseable date, drops the row and
                            // turns the whole load into the error dialog.
                            data_flag = true;
                        }
                    }

                } else {
                    // A null response body counts as a failed load.
                    data_flag = true;
                }
            }
            return null;
        }

        /**
         * Runs on the main thread: either offers Retry or Cancel, or binds rowdata and wires up
         * the sort popup and search. The spinner is hidden in both cases.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Rows added before the failure stay in rowdata but are not bound, because the
                // dialog is shown instead.
                if (data_flag) {
                    new AlertDialog.Builder(Trainresult.this)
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
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Retry goes back through networkconn, so connectivity is
                                    // checked again before a new task starts.
                                    networkconn();
                                }
                            }).
                            create().
                            show();
                } else {
                    // The adapter receives the rowdata list itself. The in-place sorts in
                    // onMenuItemClick therefore reorder the same list object it was built with.
                    bindingData = new TrainResultListData(Trainresult.this, rowdata, getSupportFragmentManager());
                    list.setAdapter(bindingData);
                    bindingData.notifyDataSetChanged();
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                    // The sort popup is wired only after a successful load. Its choices arrive in
                    // onMenuItemClick because this activity is the listener.
                    filter_ll.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(Trainresult.this, view);
                            popup.setOnMenuItemClickListener(Trainresult.this);
                            popup.inflate(R.menu.popup_menu);
                            popup.show();
                        }
                    });


                    // Each keystroke sends the trimmed, lower-cased text to the adapter's search.
                    // Exceptions from it are swallowed, so typing never crashes the screen.
                    search_et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            try {
                                // The watcher reads the field itself rather than cs, so it always
                                // sees the full current text.
                                String text = search_et.getText().toString().trim().toLowerCase();
                                if (bindingData!= null)
                                    bindingData.search(text);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });
                }
            } catch (Exception e) {
            }

            // Sits outside the try, so the spinner is hidden even if building the dialog or the
            // adapter throws.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts rowdata ascending by the chosen key and hands it to the adapter's filter. Unknown menu
     * ids return false so that other handlers can take them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_as:
                // Speed, distance and travel time sort as numbers, the "HH:MM" times as strings.
                // bindingData is null until a load succeeds, and a sort chosen before that throws.
                Collections.sort(rowdata, new MapComparator(KEY_SPEED));
                bindingData.filter(rowdata);
                return true;

            case R.id.sort_at:
                // Collections.sort is stable, so trains with equal arrival strings keep their
                // previous relative order.
                Collections.sort(rowdata, new MapComparator(KEY_ARR));
                bindingData.filter(rowdata);
                return true;

            case R.id.sort_dt:
                Collections.sort(rowdata, new MapComparator(KEY_DEP));
                bindingData.filter(rowdata);
                return true;
            case R.id.sort_tt:
                // KEY_TIME holds the "duration" string and is parsed with Double.parseDouble, so a
                // value like "5.30" sorts numerically.
                Collections.sort(rowdata, new MapComparator(KEY_TIME));
                bindingData.filter(rowdata);
                return true;
            case R.id.sort_d:
                Collections.sort(rowdata, new MapComparator(KEY_DISTANCE));
                bindingData.filter(rowdata);
                return true;
            default:
                return false;

        }
    }

    /**
     * Orders rows by one key, chosen at construction. The key decides between string and numeric
     * comparison.
     */
    private class MapComparator implements Comparator<HashMap<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(HashMap<String, String> first,
                           HashMap<String, String> second) {
            // Speed, distance and time ("H.MM") compare as numbers; a value missing from the
            // response is stored as "" and sorts first.
            String a = first.get(key), b = second.get(key);
            // Departure and arrival compare as strings, so "09:15" comes before "18:40". This
            // matches clock order only while both times are zero-padded to the same width.
            if (key.equals(KEY_DEP) || key.equals(KEY_ARR) || a.isEmpty() || b.isEmpty())
                return a.compareTo(b);
            // Numeric order avoids text order: "9" and "10.5" compare as 9.0 < 10.5, whereas as
            // strings "10.5" would come first. A non-numeric value makes parseDouble throw.
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
    }

    /**
     * Opens SHARED_PREF_NAME only while prefs is still null. After onCreate has set prefs, this
     * returns the "tools.techno.livetrainstatus" file instead.
     */
    public SharedPreferences getSharedPreferences() {
        if (prefs == null)
            prefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        return prefs;
    }


    /**
     * Preference key for the boolean that gates the network request in doInBackground.
     */
    public String DATA_FETCHING = "data_fetching";

    /**
     * apply writes asynchronously, so a task started right after this call may still read the
     * earlier value.
     */
    public void df_value(boolean df_value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putBoolean(DATA_FETCHING, df_value);
        edit.apply();
    }

    /**
     * Defaults to true, so loading proceeds unless false has been stored in the current prefs
     * file.
     */
    public boolean getDataFetched() {
        return getSharedPreferences().getBoolean(DATA_FETCHING, true);
    }

    int recheak = 0;


    /**
     * These values equal the literal day keys that doInBackground writes, each set to "green" or
     * "red".
     */
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";

    /**
     * These values equal the literal class keys written in doInBackground, one per position of the
     * classes string, set to "green" or "red".
     */
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_2S_COLOR = "color_2s";

    /**
     * The toolbar's up arrow, enabled in onCreate, closes this screen. Other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


}
