/*
 * Lists saved station alarms and lets the user delete one, both the database row and its
 * registered geofence. getView fills each row from data, where each inner list is one alarm read
 * by index: 0 id, 1 station name, 2 radius in km, 3 latitude, 4 longitude. Tapping a row's delete
 * icon stores that row's id in uuid and calls removeGeofence, which builds and connects a new
 * GoogleApiClient. Once connected, connectionRemoveListener asks the geofencing API to remove that
 * id. On success it deletes the Alarm_SQLite row, reloads data from the database and refreshes the
 * list. uuid is the only link between the click and these asynchronous callbacks.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import customfonts.MyTextView_Bold;
import customfonts.MyTextView_Medium;

import java.util.ArrayList;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class AlarmHistroyCustomAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance; it is reassigned each time getView inflates a new
     * row.
     */
    private static LayoutInflater inflater = null;
    GoogleApiClient googleApiClient;
    /**
     * The list object passed to the constructor; dataChanged and the removal callback change its
     * contents in place, so the caller's reference sees the same rows.
     */
    private ArrayList<ArrayList<String>> data;

    /**
     * A failed connection drops the pending delete by clearing uuid; neither the geofence nor the
     * database row is touched.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("ADAPTER-- onConnectionFailed");
            uuid = "";
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionRemoveListener =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {

                    // Holds exactly the one id chosen by the last delete click.
                    List<String> removeIds = new ArrayList<String>();
                    removeIds.add(uuid);

                    if (removeIds.size() > 0) {

                        // Removal runs asynchronously, and its outcome arrives in onResult below.
                        PendingResult<Status> statusPendingResult = LocationServices.GeofencingApi.removeGeofences(googleApiClient, removeIds);
                        statusPendingResult.setResultCallback(new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status status) {
                                if (status.isSuccess()) {
                                    // The database row is deleted only after Play services
                                    // confirms the fence is gone, so the list never drops an alarm
                                    // whose fence is still registered.
                                    Alarm_SQLite dbHandler = new Alarm_SQLite(activity);
                                    dbHandler.deleteRow(uuid);

                                    // Empties the list in place rather than replacing it, keeping
                                    // the object shared with the caller, then refills it from the
                                    // database.
                                    data.removeAll(data);
                                    data.addAll(dbHandler.getAllAlarmData());

                                    notifyDataSetChanged();

                                    System.out.println("ADAPTER-- GeoFence Removed - UUID: " + uuid);
                                } else {
                                    System.out.println("ADAPTER-- Removing geofence failed: " + status.getStatusMessage());
                                }
                                // Reset after every result, success or not, so a stale id is not
                                // reused by a later connection; this delete's client is done.
                                uuid = "";
                                googleApiClient.disconnect();
                            }
                        });
                    }
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    System.out.println("ADAPTER-- Connecting to GoogleApiClient suspended.");
                    uuid = "";

                }
            };

    /**
     * Keeps the given list reference; later updates go through dataChanged or the removal
     * callback.
     */
    public AlarmHistroyCustomAdapter(Activity a, ArrayList<ArrayList<String>> d) {
        activity = a;
        data = d;
    }

    public int getCount() {
        // At least 1, because an empty list shows one placeholder row: 0 alarms gives 1 row, 3
        // alarms give 3.
        return data.size() <= 0 ? 1 : data.size();
    }

    /**
     * Rows are read straight from data by position in getView, so no item object is returned here.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the contents of the shared list with d and redraws the rows.
     */
    public void dataChanged(ArrayList<ArrayList<String>> d) {
        data.removeAll(data);
        data.addAll(d);
        notifyDataSetChanged();

    }

    /**
     * Caches a row's views in its tag, so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public MyTextView_Bold lv_pos;
        public MyTextView_Bold lv_station_name;
        public MyTextView_Medium lv_latitude;
        public MyTextView_Medium lv_longitude;
        public MyTextView_Medium lv_radius;
        public ImageView lv_delete;

    }

    /**
     * Id of the alarm waiting to be deleted; "" when no delete is pending.
     */
    String uuid = "";

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflates only when the list gives no recycled view to reuse.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_alarm_history, null);

            holder = new ViewHolder();

            holder.lv_pos = (MyTextView_Bold) vi.findViewById(R.id.lv_pos);
            holder.lv_station_name = (MyTextView_Bold) vi.findViewById(R.id.lv_station_name);
            holder.lv_latitude = (MyTextView_Medium) vi.findViewById(R.id.lv_latitude);
            holder.lv_longitude = (MyTextView_Medium) vi.findViewById(R.id.lv_longitude);
            holder.lv_radius = (MyTextView_Medium) vi.findViewById(R.id.lv_radius);
            holder.lv_delete = (ImageView) vi.findViewById(R.id.lv_delete);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The placeholder row for an empty list; the delete icon is hidden, so this row can never
        // start a removal.
        if (data.size() <= 0) {
            holder.lv_pos.setText("0.");
            holder.lv_station_name.setText(activity.getResources().getString(R.string.text_no_alarm_set));
            holder.lv_latitude.setText(" - ");
            holder.lv_longitude.setText(" - ");
            holder.lv_radius.setText(" - ");
            holder.lv_delete.setVisibility(View.INVISIBLE);
        } else {
            // Setting all values in listview.
            holder.lv_pos.setText((position + 1) + ".");
            // Index 1 is the station name, 3 the latitude and 4 the longitude.
            holder.lv_station_name.setText(data.get(position).get(1));
            holder.lv_latitude.setText(data.get(position).get(3));
            holder.lv_longitude.setText(data.get(position).get(4));
            // Index 2 holds the radius in km, shown with a unit suffix, e.g. "5" becomes "5 Kms".
            holder.lv_radius.setText(data.get(position).get(2) + " Kms");
            holder.lv_delete.setVisibility(View.VISIBLE);


            // The listener is set on every bind because a recycled view still carries its previous
            // row's listener; it captures this call's position.
            holder.lv_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View viewParam) {
                    // The id is read at click time from the current data and kept in the field the
                    // connection callbacks use.
                    uuid = data.get(position).get(0);
                    removeGeofence(activity);
                }
            });
        }
        return vi;
    }

    /**
     * Each call builds a new client and overwrites googleApiClient; the parameter shadows the
     * activity field.
     */
    public void removeGeofence(Activity activity) {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionRemoveListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        // Connecting is asynchronous: work continues in onConnected or onConnectionFailed.
        googleApiClient.connect();
    }
}
