/*
 * Shows a list of diverted trains by fetching an HTML page from the railway enquiry service,
 * parsing its first bordered, striped table into rows and binding those rows to a ListView.
 * onCreate sets up ads, the toolbar and the views, then calls networkconn, which either starts
 * jsondata or asks the user to reconnect. The Volley success callback fills the shared rowdata
 * list and installs a new ListData adapter over it. Any parse failure or request error shows a
 * server-error dialog whose Retry button restarts the same path through networkconn. Tapping a
 * row's route area saves the train under the "traincode" preference and opens RouteResult.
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
import com.android.volley.Request;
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

public class TrainDiverted extends BaseActivity {
    /**
     * Scratch values for the table row being parsed; each data row overwrites them before they are
     * copied into that row's map.
     */
    String trainno,source,destination,starttime,divertedfrom,src, divertedto;
    AVLoadingIndicatorView progressBar;
    TextView titleView;
    /**
     * Text of the table's first row, shown in titleView after a successful parse.
     */
    String title;
    /**
     * One map per diverted train, keyed "trainno", "source", "dest", "starttime", "divertedfrom"
     * and "divertedto"; the adapter reads this same list.
     */
    List<HashMap<String,String>> rowdata;
    ListView list;
    int errorCount=0;
    LinearLayout route;
    SharedPreferences prefs;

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

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        initAdmobInterstitial();loadAdmobInterstitial();
        showFbFullAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_diverted1));


        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);

        list = (ListView) findViewById(R.id.list);
        // Same preference file name that ListData opens, so both read and write the same
        // "traincode" and "url3" keys.
        prefs = getSharedPreferences("tools.techno.livetrainstatus",Context.MODE_PRIVATE);

        rowdata = new ArrayList<>();

        networkconn();
    }

    @SuppressLint("NewApi")
    public void networkconn() {
        if (isNetworkConnected(TrainDiverted.this)) {
            jsondata();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Re-runs the whole check, so if the device is still offline another
                            // copy of this dialog appears.
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();

                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports connected; a null context, a
     * missing ConnectivityManager or any other transport type all give false.
     */
    public static final boolean isNetworkConnected(final Context context) {
        if (context != null) {
            final ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean mobileNetwork = false;
                boolean wifiNetwork = false;
                // Either NetworkInfo may be null on devices without that radio, which is why each
                // is checked before isConnected is called.
                final NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null) {
                    mobileNetwork = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifiNetwork = wifiInfo.isConnected();
                }
                if (mobileNetwork || wifiNetwork) {
                    return true;
                } else {
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }

    /**
     * Shows the spinner and queues a POST with no form parameters; the spinner is hidden again by
     * the success path or either error dialog path.
     */
    public void jsondata() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            System.out.println("response:::::::::::::::::::::::::::"+response);
                            // Any missing table, cell, span or font below throws, and the catch
                            // turns that into the server-error dialog instead of a partial list.
                            Document doc = Jsoup.parse(response.toString());
                            // Cleared so a Retry does not append the new rows to the old ones.
                            rowdata.clear();
                            // Only the first table with all three CSS classes is read; if none
                            // matches, get(0) throws and the error dialog is shown.
                            Elements rows = doc.select("table.table-bordered.table-condensed.table-striped").get(0).select("tr");
                            Iterator<Element> rowIter = rows.iterator();
                            int trcount = 0;
                            // trcount counts rows seen so far, and only rows from the fourth
                            // onward become list entries.
                            while (rowIter.hasNext()) {
                                Element row = rowIter.next();
                                Elements cols = row.select("td");
                                Iterator<Element> colIter = cols.iterator();

                                // first row is the title, the next two are headers
                                if (trcount == 0) {
                                    title = row.text();
                                    trcount++;
                                } else if (trcount == 1 || trcount == 2) {
                                    trcount++;

                                } else {
                                    int tdcount = 0;
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (colIter.hasNext()) {

                                        Element col = colIter.next();
                                        // The post-increment means the switch sees each cell index
                                        // starting at 0; column 1 has no case and is skipped.
                                        switch (tdcount++) {
                                            case 0:
                                                trainno = col.select("span").get(0).text();
                                                // The second font element holds the route; for
                                                // example "ABC-XYZ" splits into source "ABC" and
                                                // destination "XYZ", and text without a hyphen makes
                                                // m[1] throw.
                                                String[] m = col.select("font").get(1).text().split("-");
                                                source = m[0];
                                                destination = m[1];
                                                break;
                                            case 2:
                                                starttime = col.text();
                                                break;
                                            case 3:
                                                // Each station is built as its name plus the code in
                                                // brackets, e.g. a font "ABC" and span "123" give
                                                // "ABC [123 ]"; the first pair is the from station,
                                                // the second pair the to station.
                                                divertedfrom = col.select("font").get(0).text() + " [" + col.select("span").get(0).text() + " ]";
                                                divertedto = col.select("font").get(1).text() + " [" + col.select("span").get(1).text() + " ]";
                                                break;

                                        }
                                    }
                                    // Values are copied into a fresh map per row so later rows,
                                    // which reuse the same fields, do not change earlier entries.
                                    map.put("trainno", trainno);
                                    map.put("source", source);
                                    map.put("dest", destination);
                                    map.put("starttime", starttime);
                                    map.put("divertedfrom", divertedfrom);
                                    map.put("divertedto", divertedto);
                                    rowdata.add(map);
                                }
                            }

                            titleView.setText(title);

                            // A new adapter is built on every successful response, pointing at the
                            // same rowdata list.
                            ListData bindingData = new ListData(TrainDiverted.this, rowdata);
                            list.setAdapter(bindingData);
                            bindingData.notifyDataSetChanged();

                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            try {
                                new AlertDialog.Builder(TrainDiverted.this).setTitle(getResources().getString(R.string.server_error))
                                        .setMessage(getResources().getString(R.string.msg_server_error))
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                               finish();
                                            }
                                        })
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface arg0, final int arg1) {
                                                // Retry goes back through the connectivity check
                                                // rather than calling jsondata directly.
                                                networkconn();
                                            }
                                        })
                                        .create()
                                        .show();

                                progressBar.setVisibility(View.GONE);
                            } catch (Exception f) {

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley network or HTTP errors land here and get the same Cancel/Retry
                        // dialog as a parse failure.
                        try {
                            progressBar.setVisibility(View.GONE);
                            new AlertDialog.Builder(TrainDiverted.this).setTitle(getResources().getString(R.string.server_error))
                                    .setMessage(getResources().getString(R.string.msg_server_error))
                                    .setIcon(R.drawable.alert_logo)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface arg0, final int arg1) {
                                            networkconn();
                                        }
                                    })
                                    .create()
                                    .show();

                            // Counts failed requests and swaps the "url3" preference between its
                            // two stored values on each failure.
                            errorCount++;
                            if ((prefs.getString("url3", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=ED")).equals(
                                    "http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED")) {
                                prefs.edit().putString("url3", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=ED").commit();
                            } else {
                                prefs.edit().putString("url3", "http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED").commit();
                            }

                        } catch (Exception e) { }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // Hands the request to the app-wide Volley queue under a tag, which lets requests with
        // that tag be cancelled together.
        AppController.getInstance().addToRequestQueue(stringRequest, "cancelled_obj_req");
    }

    /**
     * Adapter over rowdata; as an inner class it can start activities and show ads through the
     * enclosing activity.
     */
    public class ListData extends BaseAdapter {
        Context con;
        LayoutInflater inflater;
        List<HashMap<String, String>> row;
        SharedPreferences prefs;

        public ListData(Context act, List<HashMap<String, String>> map) {
            try {
                // Keeps a reference to the list passed in, so getCount and getView read whatever
                // is in rowdata at call time.
                row = map;
                con = act;
                inflater = (LayoutInflater) act
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                prefs = con.getSharedPreferences("tools.techno.livetrainstatus",Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return row.size();
        }

        /**
         * Returns the position itself, not the row map; callers must index row to get the data.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Reuses the recycled row view and inflates diverted_row only when none is supplied.
            View vi = convertView;
            if (convertView == null)
                try {
                    vi = inflater.inflate(
                            R.layout.diverted_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            TextView trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
            TextView Source = (TextView) vi.findViewById(R.id.Source);
            TextView Destination = (TextView) vi.findViewById(R.id.Destination);
            TextView starttime = (TextView) vi.findViewById(R.id.starttime);
            TextView divertedfrom = (TextView) vi.findViewById(R.id.divertedfrom);
            TextView divertedto = (TextView) vi.findViewById(R.id.divertedto);
            // Stored in the activity's route field; each bound row gets its own click listener
            // that captures this row's position.
            route = (LinearLayout) vi.findViewById(R.id.route);
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trainNum;

                    Intent i = new Intent(TrainDiverted.this, RouteResult.class);
                    // Takes the text before the first space as the number; e.g. "12345 [ABC EXP]"
                    // gives "12345", and the text must contain a space for the substring calls to
                    // work.
                    trainNum = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();

                    // The rest after the first space, with brackets removed, becomes the name; the
                    // example gives "ABC EXP", saved as "ABC EXP - 12345".
                    String trainName = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1, row.get(position).get("trainno").length()).replace("[", "").replace("]", "");
                    // commit writes the preference synchronously, so the value is stored before
                    // the next screen is started.
                    prefs.edit().putString("traincode", trainName+" - "+trainNum).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;"+trainName+" - "+trainNum);
                    startActivity(i);
                    // The interstitial is requested after RouteResult has been started.
                    showAdmobIntrestitial();
                }
            });
            trainNumber.setText(row.get(position).get("trainno"));
            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("dest"));
            starttime.setText(row.get(position).get("starttime"));
            divertedfrom.setText(row.get(position).get("divertedfrom"));
            divertedto.setText(row.get(position).get("divertedto"));
            return vi;
        }
    }
    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whenever the user leaves with the back button.
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Creates an interstitial from the ad unit string resource and shows it the moment it finishes
     * loading, so it can appear over the list at any point after onCreate.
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
                // Show the ad as soon as it is loaded
                if (interstitialAd != null && interstitialAd.isAdLoaded())
                    interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous; nothing is shown until onAdLoaded fires, and load errors are
        // ignored by onError.
        interstitialAd.loadAd();
    }
}
