/*
 * Fragment tab where the user picks a station and an alert distance, and registers a geofence
 * alarm around that station. onCreateView loads station names and coordinates from the bundled
 * database into three lists, station, Lat and Long, that share indices, and wires the widgets.
 * Pressing set_alarm checks the name and that a location provider is on, reads the station's
 * coordinates, builds one circular fence with a new uuid in createGeofences, then connects a new
 * GoogleApiClient. When connected, connectionAddListener adds the fence with a PendingIntent to
 * GeofenceTransitionsIntentService; on success it saves the alarm in Alarm_SQLite and resets the
 * form. Fields such as uuid, stationRadius and the station coordinates carry the press's values
 * into these asynchronous callbacks.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorrelix.db.DataAdapter;

import customfonts.MyTextView_Bold;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

import tools.techno.livetrainstatus.R;

public class AlarmSet_Tab1 extends Fragment implements LocationListener {

    SharedPreferences prefs;
    AutoCompleteTextView station_name;
    MyTextView_Bold distance;
    SeekBar distance_seekbar;
    ButtonRectangle set_alarm;

    /**
     * Parallel to station: index i of station, Lat and Long describes the same station.
     * Coordinates are kept as text and parsed when an alarm is set.
     */
    List<String> Lat = new ArrayList<String>();
    List<String> Long = new ArrayList<String>();

    /**
     * Rebuilt on every set_alarm press; the add-geofence callback disconnects it when done.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    PendingIntent pendingIntent;

    private GoogleApiClient.ConnectionCallbacks connectionAddListener =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                @SuppressLint({"MissingPermission", "WrongConstant"})
                public void onConnected(Bundle connectionHint) {
                    System.out.println("onConnected");

                    // The last known location can be null; then location updates are requested and
                    // onLocationChanged fills currentLatitude and currentLongitude instead.
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (location == null) { // location object is not there
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, AlarmSet_Tab1.this);
                    } else {



                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();

                    }


                    try {
                        // The extras carry this alarm's station, radius, id and coordinates to the
                        // service that handles fence events.
                        Intent intent = new Intent(getActivity(), GeofenceTransitionsIntentService.class);
                        intent.putExtra("station", station_name.getText().toString().trim());
                        intent.putExtra("kms", String.valueOf(stationRadius));
                        // The same uuid is the geofence request id and the database key, which
                        // lets the history list remove both with one id.
                        intent.putExtra("uuid", uuid);
                        intent.putExtra("stationLat", String.valueOf(stationLatitude));
                        intent.putExtra("stationLong", String.valueOf(stationLongitude));

                        // A request code per alarm gives each fence its own PendingIntent, so a
                        // later alarm does not replace this one's station, radius and uuid. It is
                        // mutable: Play services adds the geofence event to it.
                        pendingIntent = PendingIntent.getService(getActivity(), uuid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                        // The request is built from mGeofenceList, which createGeofences filled
                        // just before the client was connected.
                        PendingResult<Status> statusPendingResult = LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, getGeofencingRequest(), pendingIntent);
                        statusPendingResult.setResultCallback(new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status status) {
                                if (status.isSuccess()) {

                                    System.out.println("Saving Geofence");
                                    boolean saved = false;
                                    try {
                                        Alarm_SQLite db = new Alarm_SQLite(getActivity());
                                        // Arguments in order: id, station name, radius in km,
                                        // latitude, longitude, all as text.
                                        saved = db.addAlarmData(uuid, station_name.getText().toString().trim(), String.valueOf(stationRadius), String.valueOf(stationLatitude), String.valueOf(stationLongitude));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Resets the form; 5 matches the default set in onCreateView.
                                    station_name.getText().clear();
                                    distance_seekbar.setProgress(5);

                                    stationLatitude = 0.0;
                                    stationLongitude = 0.0;

                                    // Cleared so each later alarm takes a new id from
                                    // createGeofences.
                                    uuid = null;
                                } else {
                                    // On failure the form keeps its values, so the user can press
                                    // set_alarm again.
                                    System.out.println("Registering Geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
                                }
                                // This press's client is done: stop its location updates and
                                // disconnect it.
                                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, AlarmSet_Tab1.this);
                                mGoogleApiClient.disconnect();
                            }
                        });
                    } catch (SecurityException securityException) {
                        // Thrown when location permission is not granted; it is only logged, so no
                        // fence is added and no alarm is saved.
                        System.out.println("---------------Error");
                    }
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    System.out.println("onConnectionSuspended");
                }
            };

    /**
     * Without a connection no alarm can be set, so the dialog's only button closes the host
     * activity.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    System.out.println("onConnectionFailed");

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getResources().getString(R.string.error));
                    dialog.setMessage(getResources().getString(R.string.msg_error_location));
                    dialog.setCancelable(true);
                    dialog.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            getActivity().finish();
                        }
                    });
                    dialog.show();

                }
            };

    /**
     * The widgets and the set_alarm handler are set up only when Play services is available;
     * otherwise a dialog offers to close the activity.
     */
    public View onCreateView(LayoutInflater inflater, final
    ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.alarmset_fragment_tab1, container, false);

        //************************* GOOGLE PLAY SERVICE CHECK *******************

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {

            prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);

            station_name = (AutoCompleteTextView) v.findViewById(R.id.station_name);
            station_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    // A touch on the right-hand drawable clears the text
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Drawable index 2 is the right-hand one; a touch inside its width from
                        // the right edge clears the text, e.g. a 400 px field with a 48 px icon
                        // clears for x of 352 or more. Returning true consumes that touch.
                        if (event.getX() >= (station_name.getWidth() - station_name.getCompoundDrawables()[2].getBounds().width())) {
                            station_name.getText().clear();
                            handled = true;
                        }
                    }
                    return handled;
                }
            });

            try {
                // The database is created before it is opened, and closed once the lists are
                // filled.
                DataAdapter mDbHelper = new DataAdapter(getActivity());
                mDbHelper.createDatabase();
                mDbHelper.open();

                ArrayList<ArrayList<String>> data = mDbHelper.get_station_names();

                // Each row gives the name at index 0, latitude at 1 and longitude at 2.
                for (int i = 0; i < data.size(); i++) {
                    station.add(String.valueOf(data.get(i).get(0)));
                    Lat.add(String.valueOf(data.get(i).get(1)));
                    Long.add(String.valueOf(data.get(i).get(2)));
                }

                mDbHelper.close();
                ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, station);
                // Suggestions appear after one typed character.
                station_name.setThreshold(1);
                station_name.setAdapter(adp);
            } catch (Exception e) {
                System.out.println("SIZE --- Catch::" + e.getMessage());
            }

            distance = (MyTextView_Bold) v.findViewById(R.id.distance);
            distance_seekbar = (SeekBar) v.findViewById(R.id.distance_seekbar);
            // Starts at 5 km; values above 1 take the plural unit label, 0 and 1 the singular.
            distance_seekbar.setProgress(5);

            if (distance_seekbar.getProgress() > 1) {
                distance.setText(getResources().getString(R.string.alert_before) + " " + distance_seekbar.getProgress() + " " + getResources().getString(R.string.kms));
            } else {
                distance.setText(getResources().getString(R.string.alert_before) + " " + distance_seekbar.getProgress() + " " + getResources().getString(R.string.km));
            }

            distance_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    if (progress > 1) {
                        distance.setText(getResources().getString(R.string.alert_before) + " " + progress + " " + getResources().getString(R.string.kms));
                    } else {
                        distance.setText(getResources().getString(R.string.alert_before) + " " + progress + " " + getResources().getString(R.string.km));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // High accuracy with 1 s intervals; these updates are used only when no last location
            // is known.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(1000);

            // set_alarm button functionality.

            set_alarm = (ButtonRectangle) v.findViewById(R.id.set_alarm);
            set_alarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View viewParam) {

                    // The name must be non-empty, at least three characters and an exact,
                    // case-sensitive match to a loaded station; otherwise the press does nothing.
                    if (!station_name.getText().toString().trim().isEmpty()) {
                        if ((station_name.getText().toString().trim().length() >= 3 && (station.indexOf(station_name.getText().toString().trim()) >= 0))) {
                            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                            boolean gps_enabled = false;
                            boolean network_enabled = false;

                            // A provider check that throws is treated as disabled.
                            try {
                                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ex) {
                            }

                            try {
                                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                            }

                            // With both providers off the alarm is not set; the user is sent to
                            // settings and must press again.
                            if (!gps_enabled && !network_enabled) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                dialog.setTitle(getResources().getString(R.string.location_service_disabled));
                                dialog.setMessage(getResources().getString(R.string.msg_alarm_location_service));
                                dialog.setCancelable(true);
                                dialog.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                                dialog.show();
                            } else {
                                // The seek bar value is the radius in km; 0 makes the press do
                                // nothing.
                                stationRadius = distance_seekbar.getProgress();
                                if (stationRadius != 0) {
                                    // Setting current lat/long

                                    currentLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    // indexOf finds the first matching name, so with duplicate
                                    // names the first one's coordinates are used.
                                    currentLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    stationLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    stationLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    // The fence is centred on the station's coordinates, not on
                                    // the device's location.
                                    createGeofences(currentLatitude, currentLongitude, stationRadius);

                                    // A new client per press; the work continues asynchronously in
                                    // connectionAddListener or connectionFailedListener.
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addApi(LocationServices.API)
                                            .addConnectionCallbacks(connectionAddListener)
                                            .addOnConnectionFailedListener(connectionFailedListener)
                                            .build();

                                    mGoogleApiClient.connect();
                                }
                            }
                        }
                    }
                }
            });

        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.gps_not_found));
            dialog.setMessage(getResources().getString(R.string.msg_gps));
            dialog.setCancelable(true);
            dialog.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    getActivity().finish();
                }
            });
            dialog.show();
        }
        return v;
    }

    /**
     * Set to the station's coordinates on each press, then to the device's location in onConnected
     * or onLocationChanged.
     */
    double currentLatitude = 0.0;
    double currentLongitude = 0.0;

    /**
     * Holds only the fence of the alarm being set: createGeofences clears it, so a request never
     * carries an earlier fence that failed or was removed.
     */
    private List<Geofence> mGeofenceList = new ArrayList<Geofence>();

    /**
     * Station names backing the autocomplete list; its indices match Lat and Long.
     */
    List<String> station = new ArrayList<String>();

    double stationLatitude = 0.0;
    double stationLongitude = 0.0;
    /**
     * Radius in km taken from the seek bar; it is passed to the service and saved with the alarm.
     */
    int stationRadius = 1;

    /**
     * Null between alarms; createGeofences sets it for the alarm being registered.
     */
    String uuid = null;

    /**
     * Builds one circular fence of stationRadius km, converted to metres, e.g. 5 becomes 5000. It
     * fires on both enter and exit and never expires.
     */
    public void createGeofences(double currentLatitude, double currentLongitude, int stationRadius) {

        // A random id, so each alarm has its own fence id, request code and database key.
        uuid = UUID.randomUUID().toString();

        mGeofenceList.clear();
        mGeofenceList.add(new Geofence.Builder()

                .setRequestId(uuid)

                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)

                .setCircularRegion(currentLatitude, currentLongitude, stationRadius * 1000)

                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                .build());
    }

    /**
     * Keeps the latest device position from the updates requested when no last location was known.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    // Create a GeofencingRequest
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // If the device is already inside the circle when the fence is added, an enter event fires
        // at once.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }
}
