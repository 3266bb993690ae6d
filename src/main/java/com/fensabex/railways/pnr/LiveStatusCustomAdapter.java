/*
 * Binds a list of per-stop string maps to livestatus_row views for a ListView, one row per map in
 * list order. getView inflates a row only when no recycled view is passed in, and caches its six
 * TextViews in a ViewHolder stored as the view's tag. It then fills those views from the map
 * through formatted string resources.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

/**
 * Rows of LiveStatusResult: one stop each, from a map with the keys station, platform, sch_arr,
 * sch_dep, act_arr, act_dep, avg_spped and train_status.
 */
public class LiveStatusCustomAdapter extends BaseAdapter {

    private Context activity;
    /**
     * Holds the caller's list by reference, so changes to it appear the next time the list view
     * asks for rows.
     */
    List<HashMap<String, String>> data;

    public LiveStatusCustomAdapter(Context context, List<HashMap<String, String>> rowdata) {
        activity = context;
        data = rowdata;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is nothing to recycle; otherwise the tag set here on creation
        // gives back the cached views without further findViewById calls.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false for attachToRoot lets the ListView add the row itself, while parent
            // still supplies the layout params.
            vi = inflater.inflate(R.layout.livestatus_row, parent, false);
            holder = new ViewHolder();
            holder.station = (TextView) vi.findViewById(R.id.ls_station);
            holder.platform = (TextView) vi.findViewById(R.id.ls_platform);
            holder.sch = (TextView) vi.findViewById(R.id.ls_sch);
            holder.exp = (TextView) vi.findViewById(R.id.ls_exp);
            holder.speed = (TextView) vi.findViewById(R.id.ls_speed);
            holder.status = (TextView) vi.findViewById(R.id.ls_status);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        HashMap<String, String> row = data.get(position);
        holder.station.setText(row.get("station"));
        // A key missing from the map yields null, which the format string prints as the text
        // "null".
        holder.platform.setText(activity.getString(R.string.live_row_platform, row.get("platform")));
        holder.sch.setText(activity.getString(R.string.live_row_sch, row.get("sch_arr"), row.get("sch_dep")));
        holder.exp.setText(activity.getString(R.string.live_row_exp, row.get("act_arr"), row.get("act_dep")));
        // The key is spelled avg_spped, so the maps must use that exact spelling.
        holder.speed.setText(activity.getString(R.string.live_row_speed, row.get("avg_spped")));
        holder.status.setText(row.get("train_status"));
        return vi;
    }

    public static class ViewHolder {
        public TextView station, platform, sch, exp, speed, status;
    }
}
