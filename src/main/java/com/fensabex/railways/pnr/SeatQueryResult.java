/*
 * Shows seat availability for one train over a run of dates, and lets the user page through dates
 * and change class and quota. The whole query lives in one shared preferences file: train code,
 * day, month, year, source and destination codes, class code and quota code. onCreate seeds the
 * two spinners from that file and calls networkconn, which starts the jsonstr task. That task
 * builds the request from the same preferences and queues a Volley GET. The response callback
 * fills the header and a SeatCustomAdapter list and adds each returned date to date_np, which next
 * and prev read to choose the next query date.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gc.materialdesign.views.ButtonRectangle;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

/**
 * Holds the views and query state that the button handlers, the fetch task and its Volley
 * callbacks all share.
 */
public class SeatQueryResult extends BaseActivity {

    /**
     * Every fetch reads its query from here again, so a value written before networkconn takes
     * effect on that fetch.
     */
    SharedPreferences prefs;
    LinearLayout ll1;
    TextView train, date, from, to;
    ListView list;

    /**
     * Display labels and their request codes come from parallel string-array resources, so index i
     * of a label array matches index i of its values array.
     */
    String class_arrays[], quota_seat_arrays[];
    String class_arrayValues[], quota_seat_arrayValues[];
    AVLoadingIndicatorView progressIndicator;
    Context context;
    Spinner spinner_class, spinner_quota;
    ButtonRectangle route;
    /**
     * The spinner listeners only start a fetch once this is true, and onPostExecute sets it after
     * it attaches them.
     */
    private boolean call_flag = false;

    String class1 = null, class2 = null, src, dst, nextdate, prevdate, nextmonth, prevmonth;
    ArrayList<String> class_array = new ArrayList<String>();
    /**
     * Collects every date, as yyyy-MM-dd, from every response in arrival order with duplicates
     * dropped; next reads its last entry and prev trims it to step back.
     */
    Set<String> date_np = new LinkedHashSet<String>();
    String train_name, trainname = null;
    Element tab;
    static final String KEY_DATE = "date";
    static final String KEY_CLASS1 = "class1";
    static final String KEY_CLASS2 = "class2";
    RelativeLayout relativeLayout;

    /**
     * Returns true when the mobile or Wi-Fi network reports connected. A null context, a missing
     * ConnectivityManager or missing network info for a type all count as not connected, and no
     * other transport type is checked.
     */
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager mgr;
        NetworkInfo mobile;
        NetworkInfo wifi;
        boolean mobileConnected = false;
        boolean wifiConnected = false;
        if (context != null && (mgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)) != null) {
            mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            mobileConnected = mobile != null ? mobile.isConnected() : false;
            wifiConnected = wifi != null ? wifi.isConnected() : false;

            return mobileConnected || wifiConnected;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seatresult);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.menuslide);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.seat_availability));
        prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);
        context = this;

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        train = (TextView) findViewById(R.id.trainname);
        date = (TextView) findViewById(R.id.traindate);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        route = (ButtonRectangle) findViewById(R.id.route);
        list = (ListView) findViewById(R.id.list);
        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        String url_class = prefs.getString("classopt", "").trim();
        String url_quota = prefs.getString("quata", "").trim();
        boolean flag = false;
        // The class labels come from the launching intent. If that extra is absent,
        // getStringArrayListExtra returns null, size() throws, and the catch sets flag so that
        // every label in class_arrays is used instead.
        try {
            class_array = new ArrayList<String>();
            class_array = getIntent().getStringArrayListExtra("class_array");
            System.out.println("DATA--=: class_array:: " + class_array.size());
        } catch (Exception e) {
            flag = true;
            class_array = new ArrayList<String>();
        }
        System.out.println("DATA--=: url_class:: " + url_class);
        System.out.println("DATA--=: url_quota:: " + url_quota);
        class_arrays = getResources().getStringArray(R.array.class_arrays);
        class_arrayValues = getResources().getStringArray(R.array.class_arrayValues);
        if (flag == true) {
            for (String s : class_arrays) {
                class_array.add(s);
            }
        }
        quota_seat_arrays = getResources().getStringArray(R.array.quota_seat_arrays);
        quota_seat_arrayValues = getResources().getStringArray(R.array.quota_seat_arrayValues);
        // Both positions start at 0, so a saved code that matches no value selects the first class
        // and the first quota.
        int classPos = 0, quotaPos = 0;
        for (int i = 0; i < class_arrayValues.length; i++) {
            if (class_arrayValues[i].trim().equals(url_class)) {
                classPos = i;
                break;
            }
        }
        for (int i = 0; i < quota_seat_arrayValues.length; i++) {
            if (quota_seat_arrayValues[i].trim().equals(url_quota)) {
                quotaPos = i;
                break;
            }
        }
        // The class spinner may list only some of the labels, so the saved code is turned into its
        // label and found by label, not by resource index; indexOf gives -1 when that label is not
        // in the list.
        String classLabel = class_arrays[classPos];
        System.out.println("DATA--=: classPos:: " + String.valueOf(classPos));
        System.out.println("DATA--=: quotaPos:: " + String.valueOf(quotaPos));
        spinner_class = (Spinner) findViewById(R.id.spinner_class);
        ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(this, R.layout.spinner_item, class_array);
        adapter_class.setDropDownViewResource(R.layout.spinner_item);
        spinner_class.setAdapter(adapter_class);
        spinner_class.setSelection(class_array.indexOf(classLabel));
        spinner_quota = (Spinner) findViewById(R.id.spinner_quota);
        ArrayAdapter<String> adapter_quota = new ArrayAdapter<String>(this, R.layout.spinner_item, quota_seat_arrays);
        adapter_quota.setDropDownViewResource(R.layout.spinner_item);
        spinner_quota.setAdapter(adapter_quota);
        // The quota spinner shows every label, so the resource index is also the spinner position.
        spinner_quota.setSelection(quotaPos);

        // Fetches with the saved query as soon as the screen is built.
        networkconn();
    }

    public void route_data(View v) {
        // Overwrites "traincode" with "name-code" before the route screen opens; the number is the
        // text after the last '-', so a second visit and this screen's query still find it.
        String number = prefs.getString("traincode", "").trim();
        prefs.edit().putString("traincode", prefs.getString("trainname", "").trim() + "-" + number.substring(number.lastIndexOf("-") + 1).trim()).commit();
        Intent intent = new Intent(this, RouteResult.class);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    public void fare_data(View v) {
        Intent intent = new Intent(this, BookTicket.class);
        startActivity(intent);
    }

    /**
     * Moves the query to the latest date seen so far. The loop leaves date_last on the final
     * element of date_np, which is split on '-' into year, month and day; these are saved before
     * fetching again. For example, a last entry "2020-03-14" saves day "14", month "03" and year
     * "2020". With an empty set, date_last stays null, the split throws, and the catch ends the
     * call with no fetch.
     */
    public void next(View v) {
        String date_last = null, d, m, y;
        try {
            for (String date_s : date_np) {
                date_last = date_s;
            }
            String[] split_date = date_last.split("-");
            d = split_date[2];
            m = split_date[1];
            y = split_date[0];
            // Day and month keep their leading zeros here, and onPreExecute pads only
            // one-character values, so these pass through unchanged.
            prefs.edit().putString("day", d).commit();
            prefs.edit().putString("month", m).commit();
            prefs.edit().putString("year", y).commit();

            networkconn();
        } catch (Exception e) {
        }
    }

    /**
     * Steps back by dropping the ten newest dates from date_np and fetching from the date that is
     * then last. It acts only when more than ten dates are held. For example, with 12 dates,
     * indexes 11 down to 2 are removed, two remain, and the second of them becomes the query date.
     */
    public void prev(View v) {
        String date_last = null, d, m, y;
        try {
            if (date_np.size() > 10) {
                ArrayList<String> date_np_al = new ArrayList<String>();
                date_np_al.addAll(date_np);
                System.out.println("DATA--=: date_np_al.size()before::: " + date_np_al.size());
                int size = date_np_al.size();
                // Removing from the end keeps earlier indexes stable; i runs from size-1 down to
                // size-10, which is ten removals.
                for (int i = (size - 1); i > (size - 11); i--) {
                    System.out.println("DATA--=: date_np_al_for::: " + i);
                    date_np_al.remove(i);
                }
                System.out.println("DATA--=: date_np_al.size()after::: " + date_np_al.size());
                // The set is rebuilt from the trimmed list so that its insertion order, and with
                // it which date counts as last, follows that list.
                date_np.removeAll(date_np);
                date_np.addAll(date_np_al);
                date_np_al.removeAll(date_np_al);
                // Each pass overwrites day, month and year, so only the last remaining date is
                // left in preferences when networkconn runs.
                for (String date_s : date_np) {
                    date_last = date_s;
                    System.out.println("DATA--=: " + date_last);
                    String[] split_date = date_last.split("-");
                    d = split_date[2];
                    m = split_date[1];
                    y = split_date[0];
                    System.out.println("DATA--=: date::: " + d);
                    System.out.println("DATA--=: month::: " + m);
                    System.out.println("DATA--=: year::: " + y);
                    prefs.edit().putString("day", d).commit();
                    prefs.edit().putString("month", m).commit();
                    prefs.edit().putString("year", y).commit();
                }
                networkconn();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    public void networkconn() {
        if (isNetworkConnected(SeatQueryResult.this) == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SeatQueryResult.this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int id) {
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {
                            SeatQueryResult.this.finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From Honeycomb on, AsyncTask.execute runs tasks one after another; the thread pool
            // executor lets this fetch start without waiting behind other tasks.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new jsonstr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "");
            } else {
                new jsonstr().execute();
            }
        }
    }

    /**
     * Reads the query from preferences on the main thread, then finds the destination entry and
     * queues the request on a worker thread. The HTTP call runs inside Volley, so onPostExecute
     * fires once the request is queued, not when the reply arrives; the Volley listeners are the
     * ones that update the views.
     */
    public class jsonstr extends AsyncTask<String, Integer, String> {
        Element div, ul;
        String className, d, m, url_train_name, url_trainno, url_date, url_source_name, url_destination_name, url_source_code, url_destination_code, url_class, url_quota;
        boolean listeners_set = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Whichever Volley callback handles the request hides the indicator again.
            progressIndicator.setVisibility(View.VISIBLE);

            url_destination_name = null;
            // The route button leaves "name-code" here: the number is the text after the last '-'.
            url_trainno = prefs.getString("traincode", "12963").trim();
            url_trainno = url_trainno.substring(url_trainno.lastIndexOf("-") + 1).trim();
            url_train_name = prefs.getString("trainname", "").trim().replace(" ", "%20");

            // The saved day must be numeric, since it passes through parseInt. A one-character day
            // gets a leading zero, so "5" becomes "05", while "05" and "12" pass unchanged.
            if (Integer.parseInt(prefs.getString("day", "")) < 10 && prefs.getString("day", "").length() < 2) {
                d = "0" + prefs.getString("day", "");
            } else {
                d = prefs.getString("day", "");
            }
            // The month is padded the same way: "3" becomes "03".
            if (Integer.parseInt(prefs.getString("month", "")) < 10 && prefs.getString("month", "").length() < 2) {
                m = "0" + prefs.getString("month", "");
            } else {
                m = prefs.getString("month", "");
            }
            url_class = prefs.getString("classopt", "").trim();
            url_quota = prefs.getString("quata", "").trim();
            try {
                url_date = prefs.getString("year", "").trim() + "-" + m.trim() + "-" + d.trim();
                // The stored source text goes into the request as the part after its first '-'.
                // The destination code is matched against the station asset below.
                url_source_name = prefs.getString("srccode", "").trim();
                url_destination_code = prefs.getString("dstcode", "").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Blanks the header and sets an empty adapter while loading; with no dates, that
            // adapter shows a single "no data" row.
            SeatCustomAdapter sca = new SeatCustomAdapter(SeatQueryResult.this,
                    new ArrayList<String>(), new ArrayList<String>(), "");
            train.setText("");
            date.setText("");
            from.setText("");
            to.setText("");
            list.setAdapter(sca);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The whole asset is read into one buffer sized by available() and decoded as
                // UTF-8.
                InputStream is = getAssets().open("array_station.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                Log.e("DATA--=:", " url::: Seat::" + json);
                try {
                    // Each entry is a string whose station code follows its last '-'. The first
                    // entry whose code matches url_destination_code, ignoring case, is URL-encoded
                    // and kept, and the loop then stops.
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getString(i).substring((jsonArray.getString(i).lastIndexOf("-") + 1), jsonArray.getString(i).length()).trim().equalsIgnoreCase(url_destination_code)) {
                            url_destination_name = URLEncoder.encode(jsonArray.getString(i), "utf-8");
                            break;
                        }
                    }
                    System.out.println("DATA--=: url_destination_name::: " + url_destination_name);
                    // The query date goes out as dd-MM-yyyy, e.g. day 5, month 3, year 2020 gives
                    // "05-03-2020". The source code is the text after the first '-' of the stored
                    // source. The destination is cut from its URL-encoded form, where spaces
                    // became '+'. So "Name - ABC" is encoded as "Name+-+ABC", and indexOf("-") + 2
                    // skips "-+" to leave "ABC". A destination code the asset lacks goes as it is.
                    String url = "http://api.indianrails.in/seat?trainNo=" + url_trainno + "&dt=" + (d.trim() + "-" + m.trim() + "-" + prefs.getString("year", "").trim()) + "&sourceStation=" + url_source_name.substring(url_source_name.indexOf("-") + 1, url_source_name.length()).trim() + "&destinationStation=" + (url_destination_name == null ? url_destination_code : url_destination_name.substring(url_destination_name.indexOf("-") + 2, url_destination_name.length()).trim()) + "&class=" + url_class + "&quota=" + url_quota;
                    System.out.println("DATA--=: url::: Seat::" + url);
                    Log.e("DATA--=:", " url::: Seat::" + url);

                    // Volley delivers both callbacks on the main thread, so they can set views
                    // directly.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                System.out.println("DATA--=: response seat" + response);
                                Log.e("DATA--=:", " response seat" + response);
                                if (response != null) {
                                    String sa_trainNo = "", sa_dt = "", sa_sourceStation = "", sa_destinationStation = "";
                                    ArrayList<String> sa_date = new ArrayList<String>();
                                    ArrayList<String> sa_status = new ArrayList<String>();
                                    try {
                                        JSONObject cs_jsonObj = new JSONObject(response);
                                        // A body that carries errorMessage is dropped: the header
                                        // and list keep the blank state from onPreExecute, and
                                        // only the indicator is hidden.
                                        if (cs_jsonObj.has("errorMessage")) {
                                            String errorMessage = cs_jsonObj.getString("errorMessage");
                                        } else {
                                            // Getting JSON Array node
                                            JSONArray clusterStation = cs_jsonObj.getJSONArray("clusterStation");

                                            // Each clusterStation element overwrites the four
                                            // header values, so the last element's values are the
                                            // ones shown; an empty array leaves them as empty
                                            // strings.
                                            for (int i = 0; i < clusterStation.length(); i++) {
                                                JSONObject c = clusterStation.getJSONObject(i);
                                                sa_trainNo = c.getString("trainNo");
                                                sa_dt = c.getString("dt");
                                                sa_sourceStation = c.getString("sourceStation");
                                                sa_destinationStation = c.getString("destinationStation");
                                            }
                                            // Parses the same response text again to reach the
                                            // seatAvailability array.
                                            JSONObject jsonObj = new JSONObject(response);
                                            // Getting JSON Array node
                                            JSONArray seatAvailability = jsonObj.getJSONArray("seatAvailability");
                                            for (int i = 0; i < seatAvailability.length(); i++) {
                                                JSONObject c = seatAvailability.getJSONObject(i);
                                                // Dates arrive as dd-MM-yyyy and are stored as
                                                // yyyy-MM-dd, the form that next and prev split on
                                                // '-'. For example, "14-03-2020" becomes
                                                // "2020-03-14", and a date that fails to parse is
                                                // stored as null.
                                                sa_date.add(parseDateToyyyyMMdd(c.getString("date")));
                                                sa_status.add(c.getString("status"));
                                            }
                                            // Adding to the set builds up dates across fetches; a
                                            // date already present keeps its earlier position.
                                            date_np.addAll(sa_date);
                                            SeatCustomAdapter seatCustomAdapter = new SeatCustomAdapter(SeatQueryResult.this, sa_date, sa_status, url_class);
                                            train.setText(sa_trainNo);
                                            date.setText(sa_dt);
                                            from.setText(sa_sourceStation);
                                            to.setText(sa_destinationStation);
                                            list.setAdapter(seatCustomAdapter);
                                        }
                                    } catch (Exception e) {
                                        ;
                                    }
                                    progressIndicator.setVisibility(View.GONE);
                                } else {
                                    try {
                                        new AlertDialog.Builder(SeatQueryResult.this)
                                                .setTitle(getResources().getString(R.string.server_error))
                                                .setMessage(getResources().getString(R.string.msg_server_error))
                                                .setIcon(R.drawable.alert_logo)
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SeatQueryResult.this.finish();
                                                    }
                                                }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                networkconn();
                                            }
                                        })
                                                .create()
                                                .show();
                                    } catch (Exception e2) {
                                        ;
                                    }
                                    progressIndicator.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                try {
                                    new AlertDialog.Builder(SeatQueryResult.this)
                                            .setTitle(getResources().getString(R.string.server_error))
                                            .setMessage(getResources().getString(R.string.msg_server_error))
                                            .setIcon(R.drawable.alert_logo)
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SeatQueryResult.this.finish();
                                                }
                                            }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            networkconn();
                                        }
                                    })
                                            .create()
                                            .show();
                                } catch (Exception e2) {
                                    ;
                                }
                                progressIndicator.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                new AlertDialog.Builder(SeatQueryResult.this)
                                        .setTitle(getResources().getString(R.string.server_error))
                                        .setMessage(getResources().getString(R.string.msg_server_error))
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                SeatQueryResult.this.finish();
                                            }
                                        }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        networkconn();
                                    }
                                })
                                        .create()
                                        .show();
                            } catch (Exception e) {
                                ;
                            }
                            progressIndicator.setVisibility(View.GONE);
                        }
                    });

                    // Adding request to request queue
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Each attempt waits up to 20 seconds, with Volley's default retry count and
                    // backoff multiplier.
                    AppController.getInstance().addToRequestQueue(stringRequest,
                            "setquery_obj_req");
                } catch (Exception e) {
                    // A failure while parsing the asset or building the URL ends the task with no
                    // request queued.
                    System.out.println("DATA--=: ErrorCatched:: " + e.getMessage());
                }
            } catch (Exception e) {
                // A failure while opening or reading the asset likewise leaves no request queued.
                System.out.println("DATA--=: ErrorCatched:: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // listeners_set is never set to true here, so the spinner listeners are registered again
            // after every fetch, replacing the previous ones.
            if (listeners_set == false) {
                spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        // Finds the chosen label's index in class_arrays, because the spinner may
                        // list only some labels, and saves the code at that index.
                        int pos = -1;
                        for (int i = 0; i < class_arrays.length; i++) {
                            if (class_arrays[i].trim().equals(class_array.get(position).trim())) {
                                pos = i;
                                break;
                            }
                        }
                        prefs.edit().putString("classopt", class_arrayValues[pos]).commit();
                        if (call_flag == true) {
                            networkconn();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        // The quota spinner lists every label, so its position indexes the code
                        // array directly.
                        prefs.edit().putString("quata", quota_seat_arrayValues[position]).commit();
                        if (call_flag == true) {
                            networkconn();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }
            call_flag = true;
        }
    }

    // Change the Date Format
    public String parseDateToyyyyMMdd(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Shows dates and their statuses from two parallel lists, which are matched by position.
     */
    private class SeatCustomAdapter extends BaseAdapter {
        private Context activity;
        private LayoutInflater inflater = null;
        ArrayList<String> sa_date = new ArrayList<String>();
        ArrayList<String> sa_status = new ArrayList<String>();
        String class_code;

        public SeatCustomAdapter(Context a, ArrayList<String> sa_date, ArrayList<String> sa_status, String class_code) {
            activity = a;
            this.sa_date = sa_date;
            this.sa_status = sa_status;
            this.class_code = class_code;
        }

        /**
         * Reports one row when there are no dates, so the list shows a single "no data" message
         * instead of nothing.
         */
        public int getCount() {
            return sa_date.size() <= 0 ? 1 : sa_date.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            public TextView date, status1;
        }

        @SuppressLint("WrongConstant")
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.seatresult_row, null);
                holder = new ViewHolder();
                holder.date = (TextView) vi.findViewById(R.id.date);
                holder.status1 = (TextView) vi.findViewById(R.id.status1);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // On the "no data" row, the date view is left as it was inflated or recycled.
            if (sa_date.size() <= 0) {
                holder.status1.setText(getResources().getString(R.string.text_no_data));
            } else {
                try {
                    // Shows the stored yyyy-MM-dd date as dd MMM yyyy, so "2020-03-14" becomes "14
                    // Mar 2020"; text that does not parse is shown raw. sa_status needs at least
                    // as many entries as sa_date.
                    holder.date.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(sa_date.get(position))));
                    holder.status1.setText(sa_status.get(position));
                } catch (Exception e) {
                    holder.date.setText(sa_date.get(position));
                    holder.status1.setText(sa_status.get(position));
                }
            }
            return vi;
        }
    }
}
