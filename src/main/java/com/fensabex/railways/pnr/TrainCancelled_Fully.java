/*
 * Fetches a railway enquiry page for today's date by HTTP POST, scrapes its first bordered,
 * striped table with Jsoup, and shows each data row in a ListView as a train number and name,
 * source, destination and start time. onCreateView sets up the views, the date string and the
 * shared rowdata list, then calls networkconn. networkconn starts jsondata if mobile or wifi is
 * connected, and otherwise shows a retry dialog. jsondata's Volley callbacks fill rowdata and bind
 * it through the inner ListData adapter, or show a Cancel/Retry dialog whose Retry goes back
 * through networkconn. Tapping a row's route area saves the train under "traincode" in the shared
 * preferences and opens RouteResult.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tools.techno.livetrainstatus.R;

/**
 * Fragment whose fields hold both the views and the parse state, so the Volley callbacks, the
 * dialogs and the adapter all read and write the same instance.
 */
public class TrainCancelled_Fully extends Fragment {

    ListView list;
    /**
     * Scratch values written cell by cell while one table row is walked and then copied into that
     * row's map; title takes the first row's text, and created_at holds the request date.
     */
    String trainno, source, destination, starttime,title,created_at;

    SharedPreferences prefs;
    int errorCount=0;
    /**
     * Backing list for ListData; the adapter stores this same list object.
     */
    List<HashMap<String, String>> rowdata;

    AVLoadingIndicatorView progressBar;
    TextView titleView;

    public TrainCancelled_Fully() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.list_without_toolbar, container, false);
        // Today's date as a two-digit day, an English three-letter month and a four-digit year,
        // sent as both date parameters of the POST. It is fixed when the view is created, so a
        // later Retry sends the same date.
        created_at= new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        progressBar=root.findViewById(R.id.progressBar1);
        titleView=root.findViewById(R.id.title);
        list = (ListView) root.findViewById(R.id.list);
        prefs=getActivity().getSharedPreferences(
                "tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        // rowdata is created once per view. Each answer's parse empties it first, so a retry after a
        // partial parse shows every row once.
        rowdata = new ArrayList<HashMap<String, String>>();
        // Loading starts as soon as the view exists, so every recreation of the view fetches
        // again.
        networkconn();
        return root;
    }

    LinearLayout route;

    /**
     * Gate for every fetch: the first load and each Retry button come through here. With no
     * connection it shows a non-cancelable dialog, so the user must pick Yes, which checks again
     * and may reopen this dialog, or No, which finishes the host activity.
     */
    @SuppressLint("NewApi")
    public void networkconn()
    {

        if (isNetworkConnected(getActivity())) {
            jsondata();
        }

        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();
                        }
                    }).setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Static, so it needs only a Context; a null context or a missing ConnectivityManager counts
     * as offline.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean mobileNetwork = false;
                boolean wifiNetwork = false;
                // Only the mobile and wifi networks of ConnectivityManager are checked.
                // The device counts as online only if one of those two is connected. Any other
                // transport reports false.
                NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null) {
                    mobileNetwork = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifiNetwork = wifiInfo.isConnected();
                }
                if (mobileNetwork || wifiNetwork)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }
    /**
     * Shows the spinner and queues a POST whose answer is parsed as HTML in the listener; the
     * success path and both failure dialogs hide the spinner again.
     */
    public void jsondata() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // The response text is treated as an HTML page, not JSON.
                            Document doc= Jsoup.parse(res.toString());
                            rowdata.clear();

                            // Only tables carrying all three classes match. If none match, get(0)
                            // throws and the catch below shows the error dialog.
                            Elements tables = doc.select("table.table-bordered.table-condensed.table-striped");

                            Elements rows = tables.get(0).select("tr");

                            Iterator<Element> rowIter = rows.iterator();
                            // trcount only separates the first two rows from the rest and stops
                            // rising at 2.
                            int trcount=0;
                            while (rowIter.hasNext()) {
                                Element tr = rowIter.next();
                                Elements cols = tr.select("td");
                                Iterator<Element> colIter = cols.iterator();int tdcount=0;

                                // Row 0 gives the heading shown in titleView, row 1 is skipped,
                                // and every later row becomes one list entry.
                                if(trcount==0){
                                    title= tr.text();
                                    trcount++;
                                }
                                else if(trcount==1){
                                    trcount++;
                                }
                                else{
                                    // Cells are picked by position: cell 0 gives the train and its
                                    // route, cell 2 the start time, and cells 1 and 3 are ignored.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while(colIter.hasNext()){
                                        Element td = colIter.next();
                                        switch (tdcount){
                                            case 0:
                                                // Joins the first span's text with the first link's
                                                // text in brackets, e.g. span "A" and link "B C"
                                                // give "A (B C)". ListData later splits this string
                                                // again at its first space.
                                                trainno=td.select("span").get(0).text()+" (" +td.select("a").get(0).text()+")";
                                                // The third font element's text is split on "-", so
                                                // "X-Y" gives source X and destination Y and any
                                                // further parts are dropped. A text with no "-"
                                                // makes m[1] throw, and the whole parse falls to the
                                                // catch.
                                                String[] m=td.select("font").get(2).text().split("-");
                                                source=m[0];
                                                destination=m[1];
                                                break;
                                            case 1:
                                                break;
                                            // The start time is cell 2's full text as the page
                                            // shows it.
                                            case 2: starttime=td.text();
                                                break;
                                            case 3: break;
                                        }
                                        tdcount++;
                                    }
                                    // These four keys are the ones ListData.getView and the row
                                    // click read back.
                                    map.put("trainno", trainno);
                                    map.put("source", source);
                                    map.put("dest", destination);
                                    map.put("starttime", starttime);

                                    rowdata.add(map);
                                }
                            }
                            // Title and list are set only after every row has been parsed.
                            titleView.setText(title);
                            // A new adapter is built for each successful response, over the same
                            // rowdata list.
                            ListData bindingData = new ListData(getActivity().getApplicationContext(),
                                    rowdata);
                            list.setAdapter(bindingData);
                            bindingData.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);


                        } catch (final Exception e) {
                            // Any parse failure ends here, including an unexpected page layout, a
                            // missing span, link or font, or a short route text. The message is
                            // printed and a Cancel/Retry dialog is shown.
                            System.out.println("HAHAHA--: catch1:::::::::::::::::::::::::::"+e.getMessage());
                            // The dialog has its own try because getActivity() returns null once
                            // the fragment is detached, and building the dialog then fails; any
                            // such failure is dropped silently.
                            try {
                                AlertDialog.Builder b = new AlertDialog.Builder(
                                        getActivity());
                                b.setTitle("Server Error Catched")
                                        .setMessage(
                                                "Server is not responding. Please try again later.")
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // Cancel finishes the host activity, not just the
                                                        // dialog.
                                                        getActivity().finish();
                                                    }
                                                })
                                        .setPositiveButton(
                                                "Retry",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        // Retry goes through networkconn, so connectivity is
                                                        // checked again before the next request.
                                                        networkconn();
                                                    }
                                                }).create().show();
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e1) {
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Same Cancel/Retry dialog as the parse failure, shown when Volley reports a
                // network or HTTP error; the counter and the preference toggle below run only if
                // the dialog was built without throwing.
                try {
                    AlertDialog.Builder b = new AlertDialog.Builder(
                            getActivity());
                    b.setTitle("Server Error Response")
                            .setMessage(
                                    "Server is not responding. Please try again later.")
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            getActivity().finish();
                                        }
                                    })
                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            networkconn();
                                        }
                                    }).create().show();
                    progressBar.setVisibility(View.GONE);

                    // errorCount counts error responses for this fragment and is not read anywhere
                    // else in this class.
                    errorCount++;
                    // Each failed request flips the stored "url1" value between the "q" and
                    // "enquiry" addresses. If "url1" was never saved, the "enquiry" address is the
                    // default, so the first failure stores "q" and the next one stores "enquiry".
                    if(prefs.getString("url1","http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=EC").equals("http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC"))
                    {
                        prefs.edit().putString("url1","http://enquiry.indianrail.gov.in/mntes/enquiry?opt=MainMenu&subOpt=excep&excpType=EC").commit();
                    }else {
                        prefs.edit().putString("url1","http://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC").commit();
                    }
                }catch (Exception e){}

            }
        }) { @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Form fields of the POST body; both date fields carry the same created_at string.
            Map<String, String> params = new HashMap<String, String>();
            params.put("cancelType", "EC");
            params.put("excpDate", created_at);
            params.put("excpDateType", created_at);
            params.put("excpType", "EC");
            return params;
        }

        };

        // The request is handed to the app-wide AppController queue under the tag
        // "cancelled_obj_req".
        AppController.getInstance().addToRequestQueue(stringRequest, "cancelled_obj_req");
    }


    /**
     * Adapter over the row maps. It keeps the list it is given, so later changes to rowdata appear
     * once the list view refreshes.
     */
    public class ListData extends BaseAdapter {

        Context con;
        List<HashMap<String, String>> row;

        LayoutInflater inflater;

        SharedPreferences prefs;

        public ListData(Context act,
                        List<HashMap<String, String>> map) {
            try {

                // The list reference is stored, not copied.
                this.row = map;
                this.con = act;
                inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                prefs=con.getSharedPreferences(
                        "tools.techno.livetrainstatus", Context.MODE_PRIVATE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return row.size();
        }

        /**
         * Returns the position itself, not the row map, so code that needs the data must index
         * row.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Row view references live in adapter fields and are reassigned on every getView call.
         */
        TextView trainNumber, Source, Destination, starttime;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled convertView is reused as it is; only a null one is inflated from
            // cancelled_row.
            if (convertView == null) {
                try {
                    vi = inflater.inflate(R.layout.cancelled_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
            Source = (TextView) vi.findViewById(R.id.Source);
            Destination = (TextView) vi.findViewById(R.id.Destination);
            starttime = (TextView) vi.findViewById(R.id.starttime);

            // The clickable route area is stored in the fragment's route field, which each getView
            // call overwrites.
            route= (LinearLayout) vi.findViewById(R.id.route);
            // position is final, so each row's listener reads its own map at tap time.
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), RouteResult.class);
                    // The train number is the part of trainno before the first space: "A (B C)"
                    // gives "A".
                    String trainNum=row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    // The train name is everything after the first space with all round brackets
                    // removed: "A (B C)" gives "B C".
                    String trainName = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1, row.get(position).get("trainno").length()).replace("(", "").replace(")", "");
                    // Stored as "B C - A" under "traincode" with commit, which finishes the write
                    // before RouteResult is started.
                    prefs.edit().putString("traincode", trainName+" - "+ trainNum).commit();

                    System.out.println("tranin;;;;;;;;;;;;;;"+trainName+" - "+trainNum);
                    startActivity(i);
                }
            });
            // All four texts are set on every call, so a recycled view always shows the current
            // row.
            trainNumber.setText(row.get(position).get("trainno"));
            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("dest"));
            starttime.setText(row.get(position).get("starttime"));

            return vi;
        }

    }


}
