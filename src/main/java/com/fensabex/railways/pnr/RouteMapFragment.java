/*
 * Plots a train's route on a Google Map as station markers joined by red lines. onCreateView finds
 * the child SupportMapFragment and requests the map. onMapReady sets the starting camera, stores
 * the map in mMap, and only then calls networkconn, so mMap exists before any response arrives.
 * getStations fetches the schedule, takes each station's code from between parentheses in its
 * name, and looks it up in two parallel asset arrays. The keys asset holds the codes and the
 * values asset holds "lat,lng" at the same index. The resolved points become markers and
 * polylines, and the camera then moves to fit them.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Child fragment declared with id map in fragment_route_map; found through
     * getChildFragmentManager because it is nested in this fragment's layout.
     */
    private SupportMapFragment map;
    /**
     * Assigned in onMapReady and read in the schedule callback; the request is only started after
     * that assignment.
     */
    GoogleMap mMap;

    String nameTrain;
    String traincode;
    SharedPreferences prefs;

    final String TAG = "RouteMapFragment";
    /**
     * Station names from scheduleData, in schedule order, including the code in parentheses.
     */
    ArrayList<String> data = new ArrayList<String>();
    /**
     * One entry per station whose code was found: index 0 latitude, 1 longitude, 2 the name text
     * before "(" used as marker title. Stations without coordinates are left out, so indices here
     * do not line up with data.
     */
    ArrayList<ArrayList<String>> lat_long = new ArrayList<ArrayList<String>>();

    public RouteMapFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_route_map, container, false);
        prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread once the map is available; nothing is
        // fetched until then.
        map.getMapAsync(this);
        return vi;
    }

    /* <<------------------------ Network Connection --------------------->> */
    public void networkconn() {
        try {
            // Unlike the list screen, no AsyncTask is used; getStations only queues a Volley
            // request, which runs off the main thread by itself.
            if (isNetworkConnected(getActivity().getApplicationContext())) {
                getStations();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                networkconn();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        getActivity().finish();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {

        }

    }

    /* <<------------------------- Network Connected or not ---------------->> */
    public static final boolean isNetworkConnected(final Context context) {
        // Returns true only when the mobile or Wi-Fi network reports connected; a null context or
        // manager gives false.
        if (context != null) {
            final ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                boolean mobile = false;
                boolean wifi = false;

                final NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mobileInfo != null) {
                    mobile = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifi = wifiInfo.isConnected();
                }

                return mobile || wifi;
            }
        }
        return false;
    }

    private void getStations() {

        try {
            traincode = prefs.getString("traincode", "12963");
            // For "Sample Mail - 12345", lastIndexOf finds the hyphen, giving name "Sample Mail"
            // and number "12345". With no hyphen, lastIndexOf is -1, Math.max turns the end into 0
            // for an empty name, and substring(0) keeps the whole value as the number.
            nameTrain = traincode.substring(0, Math.max(0, traincode.lastIndexOf("-"))).trim();
            traincode = traincode.substring(traincode.lastIndexOf("-") + 1, traincode.length()).trim();
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "http://route-data.example/api/newtrainschedule?trainNum=" + traincode,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("scheduleData");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objects = jsonArray.getJSONObject(i);
                                    data.add(objects.getString("stationName"));
                                }

                                // The asset is read into a buffer sized by available(), decoded as
                                // UTF-8 and parsed as a JSON array of station codes.
                                InputStream is = getActivity().getAssets().open("array_station_location_keys.json");
                                int size = is.available();
                                byte[] buffer = new byte[size];
                                is.read(buffer);
                                is.close();
                                JSONArray keys_json = new JSONArray(new String(buffer, "UTF-8"));
                                ArrayList<String> code_array = new ArrayList<String>();
                                for (int i = 0; i < keys_json.length(); i++) {
                                    code_array.add(keys_json.getString(i));
                                }
                                // Entry i of this array is the "lat,lng" text for code i of the
                                // keys array, so the two assets must keep the same length and
                                // order.
                                InputStream is2 = getActivity().getAssets().open("array_station_location_values.json");
                                int size2 = is2.available();
                                byte[] buffer2 = new byte[size2];
                                is2.read(buffer2);
                                is2.close();
                                JSONArray values_json = new JSONArray(new String(buffer2, "UTF-8"));
                                ArrayList<String> code_latlong_array = new ArrayList<String>();
                                for (int i = 0; i < values_json.length(); i++) {
                                    code_latlong_array.add(values_json.getString(i));
                                }

                                for (int i = 0; i < data.size(); i++) {
                                    try {
                                        // The code is the text between the first "(" and the first
                                        // ")": "Sample Junction (SMJ)" gives "SMJ" and title
                                        // "Sample Junction " with its trailing space. A name
                                        // without parentheses makes substring throw; that is
                                        // caught per station, so only that station is skipped.
                                        String code = data.get(i).substring(data.get(i).indexOf("(") + 1, data.get(i).indexOf(")")).trim();
                                        int index = code_array.indexOf(code);
                                        if (index == -1) {
                                            System.out.println(i + ":.... DATA :: NOT FOUND -- " + code);
                                        } else {
                                            // The values are kept as strings and parsed with
                                            // Double.parseDouble when drawing; a value without a
                                            // comma throws at [1] and is skipped like a missing
                                            // code.
                                            String latlng_parts[] = code_latlong_array.get(index).split(",");
                                            ArrayList<String> entry = new ArrayList<String>();
                                            entry.add(latlng_parts[0]);
                                            entry.add(latlng_parts[1]);
                                            entry.add(data.get(i).substring(0, data.get(i).indexOf("(")));
                                            lat_long.add(entry);
                                        }
                                    } catch (Exception e) {
                                        System.out.println(i + ". DATA :: Data Adapter - Error Catched:: " + e.getMessage());
                                    }
                                }

                                System.out.println("DATA :: Data :: " + data.size());
                                System.out.println("DATA :: LatLong :: " + lat_long.size());
                                // Nothing is drawn, and the camera stays at the starting view,
                                // unless at least one station was resolved.
                                if(lat_long.size() != 0 && data.size() != 0){
                                    //for marker.
                                    for(int i = 0; i < lat_long.size(); i++){
                                        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat_long.get(i).get(0)),Double.parseDouble(lat_long.get(i).get(1)))).title(lat_long.get(i).get(2)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                                        //For drawing a red line from the previous station
                                        if(i != 0){
                                            // Each line joins a point to the previous resolved
                                            // point, so a skipped station leaves one straight
                                            // segment between its neighbours.
                                            mMap.addPolyline(new PolylineOptions().add(new LatLng(Double.parseDouble(lat_long.get(i - 1).get(0)),Double.parseDouble(lat_long.get(i - 1).get(1))),
                                                    new LatLng(Double.parseDouble(lat_long.get(i).get(0)),Double.parseDouble(lat_long.get(i).get(1))))
                                                    .width(8)
                                                    .color(Color.RED));
                                        }

                                    }
                                    //For Animation Move to Bound
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for(ArrayList<String> entry : lat_long){
                                        builder.include(new LatLng(Double.parseDouble(entry.get(0)),Double.parseDouble(entry.get(1))));
                                    }
                                    // The bounds cover every resolved point, with 50 pixels of
                                    // padding around the edge of the map.
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                                }

                            } catch (Exception e) {

                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cancel closes the host activity only if the fragment is still attached;
                    // Retry goes back through networkconn and its connectivity check.
                    try {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getResources().getString(R.string.server_error))
                                .setMessage(getResources().getString(R.string.msg_server_error)).setIcon(R.drawable.alert_logo)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                networkconn();
                            }
                        }).create().show();
                        System.out.println("DATA :: :: catch2:::::::::::::" + error.getMessage());
                    } catch (Exception e) {

                    }
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "cancelled_obj_req");
        } catch (Exception e) {

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // A fixed starting centre at zoom 4.1 is shown until the route's bounds replace it.
        double latitude = 23.792585;
        double longitude = 80.626257;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 4.1f));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        mMap = googleMap;
        // Called only after mMap is stored, because the response callback adds markers to mMap
        // directly.
        networkconn();
    }
}
