/*
 * Shows a list of rescheduled trains scraped from an HTML page. onCreate sets up the views and
 * calls networkconn, which starts the request in jsondata or, while offline, keeps offering a
 * retry dialog. jsondata posts through the shared Volley queue, parses the first matching table
 * with Jsoup into one string map per train and hands that list to the ListData adapter; a failure
 * shows a Retry/Cancel dialog whose Retry re-enters networkconn. Tapping a row's route area stores
 * the train as "name - number" under the "traincode" preference and opens RouteResult. A
 * full-screen ad is requested on create and shown as soon as it loads.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tools.techno.livetrainstatus.R;

public class TrainRescheduled extends BaseActivity {

    LinearLayout route;
    /**
     * Values for the row currently being parsed in jsondata, copied into that row's map; title
     * gets the whole text of the table's first row.
     */
    String source, destination, trainno, reschdate, startdate, delay, title;


    ListView list;
    AVLoadingIndicatorView progressBar;
    TextView titleView;
    SharedPreferences prefs;
    /**
     * One map per train, keyed trainno, source, dest, startdate, reschdate and delay; the adapter
     * is given this same list instance.
     */
    List<HashMap<String, String>> rowdata;

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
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

    String src;
    /**
     * Incremented once for each failed request in the error listener.
     */
    int errorCount = 0;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        // The ad calls come before the toolbar and view lookups, so the ad load starts as early as
        // possible.
        initAdmobInterstitial();
        loadAdmobInterstitial();
        showFbFullAd();
        // Status bar colouring needs the Lollipop window APIs, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_rescheduled1));
        // The progress bar, title and list must be found before networkconn, because jsondata and
        // its callbacks use them directly.
        progressBar  =  (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);
        // The adapter opens this same preferences file, so the "traincode" it writes lands next to
        // the "url" value used below.
        prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        // Must exist before networkconn, since the response handler clears and fills it.
        rowdata = new ArrayList<HashMap<String, String>>();
        networkconn();
    }

    @SuppressLint("NewApi")
    public void networkconn() {


        // Only when a network is reported connected is the request sent; otherwise the user gets a
        // dialog that cannot be cancelled.
        if (isNetworkConnected(TrainRescheduled.this)) {

            jsondata();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {


                    // Yes checks the connection again, so the dialog reappears until a network is
                    // up or the user picks No, which closes the screen.
                    networkconn();

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Returns true only if the mobile or Wi-Fi network reports connected; a null context or a
     * missing ConnectivityManager gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        boolean result = false;

        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mgr != null) {
                boolean mobileNetwork = false;
                boolean wifiNetwork = false;

                // Only these two transport types are checked, so any other kind of connection
                // counts as offline here.
                NetworkInfo mobileInfo = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = mgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mobileInfo != null) {
                    mobileNetwork = mobileInfo.isConnected();
                }

                if (wifiInfo != null) {
                    wifiNetwork = wifiInfo.isConnected();
                }

                if (mobileNetwork || wifiNetwork) {
                    result = true;
                }

            }
        }

        return result;
    }

    public void jsondata() {
        // Hidden again at the end of the success path and in both failure paths.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER", new Response.Listener<String>() {
            public void onResponse(String response) {

                try {
                    // Volley delivers this callback on the main thread, so the views can be
                    // updated directly below.
                    Document doc = Jsoup.parse(response.toString());
                    // Cleared first so that a Retry or a repeat response replaces the rows instead
                    // of appending duplicates.
                    rowdata.clear();
                    // Only the first table with all three classes is read; if none matches, get(0)
                    // throws and the catch below shows the server error dialog.
                    Elements rows = doc.select("table.table-bordered.table-condensed.table-striped").get(0).select("tr");
                    final Iterator<Element> trIter = rows.iterator();
                    int trcount = 0;

                    while (trIter.hasNext()) {

                        Element row = trIter.next();
                        Iterator<Element> tdIter = row.select("td").iterator();
                        // The first row holds the title, the second row is skipped
                        if (trcount != 0) {

                            if (trcount == 1) {

                                trcount++;
                                continue;
                            }
                        } else {

                            title = row.text();
                            trcount++;

                            continue;

                        }


                        // Rows after the first two become one map each; cells are matched by
                        // position, not by header.
                        HashMap<String, String> map = new HashMap<String, String>();
                        int tdCount = 0;

                        while (tdIter.hasNext()) {

                            Element td = tdIter.next();

                            switch (tdCount) {
                                case 0:
                                    // The first cell gives the number and the name, for example
                                    // span "12345" and link "CITY EXPRESS" become "12345 (CITY
                                    // EXPRESS)".
                                    trainno = td.select("span").get(0).text() + " (" + td.select("a").get(0).text() + ")";
                                    // The font text is split on hyphens, so "AAA-BBB" gives source
                                    // AAA and destination BBB; text with no hyphen makes m[1]
                                    // throw and routes to the error dialog.
                                    String[] m = td.select("font").get(0).text().split("-");
                                    source = m[0];
                                    destination = m[1];
                                    break;

                                // The cell at index 1 is skipped, and cells after index 4 are
                                // ignored.
                                case 2:
                                    startdate = td.text();

                                    break;
                                case 3:
                                    reschdate = td.text();

                                    break;
                                case 4:
                                    delay = td.text();

                                    break;

                            }

                            tdCount++;
                        }

                        map.put("trainno", trainno);
                        map.put("source", source);
                        map.put("dest", destination);
                        map.put("startdate", startdate);
                        map.put("reschdate", reschdate);
                        map.put("delay", delay);
                        rowdata.add(map);


                    }
                    // After parsing, a new adapter is created over rowdata and set on the list.
                    titleView.setText(title);
                    ListData bindingData = new ListData(TrainRescheduled.this, rowdata);
                    list.setAdapter(bindingData);
                    bindingData.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                } catch (
                        Exception e
                        )

                {
                    // Any parsing or view exception ends up here; Cancel closes the screen and
                    // Retry starts again from the connectivity check.
                    new AlertDialog.Builder(TrainRescheduled.this).setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            networkconn();
                        }
                    }).create().show();
                    progressBar.setVisibility(View.GONE);

                }

            }
        }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    // The same Retry/Cancel dialog as the parse-failure path, shown for network or
                    // HTTP errors reported by Volley.
                    new AlertDialog.Builder(TrainRescheduled.this).setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            networkconn();
                        }
                    }).create().show();
                    progressBar.setVisibility(View.GONE);
                    errorCount++;
                    // Alternates the stored "url" on each failure; when nothing is stored, the
                    // default differs from the compared string, so the first failure writes the
                    // compared string, the second writes the default back, and so on.
                    if (prefs.getString("url", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=ER").equals("http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER")) {

                        prefs.edit().putString("url", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=ER").commit();
                    } else {
                        prefs.edit().putString("url", "http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER").commit();
                    }

                } catch (Exception e) {

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        };
        // Queued on the app-wide Volley queue under this tag.
        AppController.getInstance().addToRequestQueue(stringRequest, "resheduled_obj_req");

    }

    /**
     * Binds each train map to a reschuduled_row view and makes the row's route area open
     * RouteResult for that train.
     */
    public class ListData extends BaseAdapter {
        List<HashMap<String, String>> row;
        Context con;
        LayoutInflater inflater;
        SharedPreferences prefs;

        public ListData(Context act, List<HashMap<String, String>> map) {
            // A failure here is printed and swallowed, leaving the fields null, so later getView
            // calls would fail.
            try {
                this.row = map;
                con = act;
                inflater = (LayoutInflater) act
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                prefs = con.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getCount() {
            return row.size();
        }

        /**
         * Returns the position itself, not the map; callers read the data through row instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled view is reused as is; only a null convertView is inflated.
            if (convertView == null)
                try {
                    vi = inflater.inflate(R.layout.reschuduled_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            TextView trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
            TextView Source = (TextView) vi.findViewById(R.id.Source);
            TextView Destination = (TextView) vi.findViewById(R.id.Destination);
            TextView delay = (TextView) vi.findViewById(R.id.delay);
            TextView reschdate = (TextView) vi.findViewById(R.id.reschdate);
            TextView startdate = (TextView) vi.findViewById(R.id.startdate);
            // Stored in the activity field on every call, so it always refers to the most recently
            // bound row; the click listener is replaced each time, so a recycled view opens the
            // train at its current position.
            route = (LinearLayout) vi.findViewById(R.id.route);
            route.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(TrainRescheduled.this, RouteResult.class);

                    // Splits the display string at its first space: "12345 (CITY EXPRESS)" gives
                    // trainNum "12345" and, with the brackets removed, trainName "CITY EXPRESS".
                    String trainNum = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    String trainName = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1, row.get(position).get("trainno").length()).replace("(", "").replace(")", "");

                    // Saved as "CITY EXPRESS - 12345" with commit, which writes synchronously, so
                    // the value is stored before RouteResult starts.
                    prefs.edit().putString("traincode", trainName + " - " + trainNum).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;" + trainName + " - " + trainNum);
                    con.startActivity(i);
                    // Called right after starting RouteResult, so the ad appears as the user
                    // leaves the list.
                    showAdmobIntrestitial();
                }
            });

            trainNumber.setText(row.get(position).get("trainno"));
            reschdate.setText(row.get(position).get("reschdate"));

            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("dest"));
            delay.setText(row.get(position).get("delay"));
            startdate.setText(row.get(position).get("startdate"));

            return vi;
        }

    }


    @Override
    public void onBackPressed() {
        // A caller that started this screen for a result receives RESULT_OK on back.
        setResult(RESULT_OK);
        finish();
    }

    private void showFbFullAd() {
        // The ad is loaded here and shown from onAdLoaded; the other callbacks do nothing, so a
        // load error just means no ad appears.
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
                // The loaded check guards the show call in case the ad is not ready.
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
        interstitialAd.loadAd();
    }


}
