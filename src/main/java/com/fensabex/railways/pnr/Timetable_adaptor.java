/*
 * RecyclerView adapter that draws one timetable_row per map in the list it is given, copying seven
 * fields into the row's text views by the same key strings TimeTable uses when it fills the maps.
 * The list is held by reference, so its contents at bind time are what is drawn.
 * TimeLineViewHolder looks up each row view once when the row is created, so binding only sets
 * text and the timeline settings.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alorma.timeline.TimelineView;

import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class Timetable_adaptor extends RecyclerView.Adapter<Timetable_adaptor.TimeLineViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    SharedPreferences prefs;
    Activity con;
    List<HashMap<String, String>> row;
    static final String KEY_STATION = "station";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_DISTANCE = "distance";
    static final String KEY_HALT = "halt";
    static final String KEY_PLATFORM="platform";
    static final String KEY_DAY="day";


    /**
     * row is assigned first, so getItemCount works even if a later step throws; such errors are
     * printed and swallowed.
     */
    public Timetable_adaptor(Activity act,List<HashMap<String,String>> rows ) {
        try {
            row = rows;
            con = act;
            mLayoutInflater = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = con.getSharedPreferences(
                    "tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken again from the parent's context, replacing the constructor's, so
        // rows use the parent's theme; attachToRoot is false because RecyclerView attaches the row
        // itself.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        return new TimeLineViewHolder(mLayoutInflater.inflate(R.layout.timetable_row, parent, false),viewType);
    }


    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        // A key missing from the map yields null, which the TextView shows as empty text.
        holder.station.setText(row.get(position).get(KEY_STATION));
        holder.arr.setText(row.get(position).get(KEY_ARRIVAL));
        holder.dep.setText(row.get(position).get(KEY_DEPARTURE));
        holder.halt.setText(row.get(position).get(KEY_HALT));
        holder.dist.setText(row.get(position).get(KEY_DISTANCE));
        holder.platform.setText(row.get(position).get(KEY_PLATFORM));
        holder.day.setText(row.get(position).get(KEY_DAY));
        // Every row gets the same timeline type and alignment values.
        holder.timeline.setTimelineType(1);
        holder.timeline.setTimelineAlignment(0);

    }

    @Override
    public int getItemCount() {
        // The count is the live list size at the time RecyclerView asks.
        return row.size();
    }

    /**
     * Holds the seven text views and the timeline of one row so the lookups run once per row view,
     * not once per bind.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder  {
        TextView station,arr,dep,halt,dist,platform,day;
        TimelineView timeline;

        public TimeLineViewHolder(View itemView,int viewType) {
            super(itemView);
            station= (TextView) itemView.findViewById(R.id.station);
            arr= (TextView) itemView.findViewById(R.id.arr);
            dep= (TextView) itemView.findViewById(R.id.dep);
            halt= (TextView) itemView.findViewById(R.id.halt);
            dist= (TextView) itemView.findViewById(R.id.dist);
            platform= (TextView) itemView.findViewById(R.id.platform);
            day= (TextView) itemView.findViewById(R.id.day);
            timeline=(TimelineView) itemView.findViewById(R.id.timeline);

        }
        }
}
