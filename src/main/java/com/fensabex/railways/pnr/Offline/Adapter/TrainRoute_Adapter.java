/*
 * Feeds a list view with the stops of one train's route, looking up each stop's station details
 * once in the constructor so that getView works from memory only. Each row of data gives the
 * lookup key in column 0, the arrival text in column 1 and the days text in column 2. The parallel
 * stations list gives the code (element 0) and the name (element 1). A row whose code equals
 * source_code is drawn green, one equal to dest_code red, and any other white.
 */
package com.fensabex.railways.pnr.Offline.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class TrainRoute_Adapter extends BaseAdapter {
        /**
         * Static, so every instance of this adapter shares one inflater; getView reassigns it from
         * the current context each time a new row view is inflated.
         */
        private static LayoutInflater inflater = null;
        private Context activity;
        ArrayList<ArrayList<String>> data;
        ArrayList<ArrayList<String>> stations=new ArrayList<>();
        String source_code,dest_code;
        public TrainRoute_Adapter(Context context, ArrayList<ArrayList<String>> rows, String src, String dest) {

            activity=context;
            data=rows;
            source_code=src;
            dest_code=dest;
            // createDatabase and open come before any query, and close runs once the loop ends, so
            // getView never touches the database.
            DataAdapter dataAdapter=new DataAdapter(activity);

            dataAdapter.createDatabase();
            dataAdapter.open();

            // stations is filled in the same order as data, so stations.get(position) and data.get(position)
            // describe the same stop. Rows added to data later have no entry in stations.
            for(int i=0;i<data.size();i++){
                // Each looked-up entry is read later by position: element 0 is the code compared
                // with source_code and dest_code, and element 1 is the display name.
                stations.add(dataAdapter.get_stationnameById(data.get(i).get(0)));
            }
            dataAdapter.close();

        }
        public int getCount() {
            return data.size();
        }

        /**
         * No row object or id is exposed: getItem returns null and getItemId returns 0 for every
         * position, so click handlers must index the rows list they passed in.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public View getView(int position, View convertView, ViewGroup parent) {
            TrainRoute_Adapter.ViewHolder holder;
            View vi = convertView;
            // A new row is inflated only when no recycled view is given, and its four text views
            // are cached in a ViewHolder kept as the view's tag.
            if (convertView == null) {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.listitem_trainroute, null);
                holder = new TrainRoute_Adapter.ViewHolder();

                holder.trainroute_sno = (TextView) vi.findViewById(R.id.trainroute_sno);
                holder.trainroute_stationname = (TextView) vi.findViewById(R.id.trainroute_stationname);
                holder.trainroute_arrival = (TextView) vi.findViewById(R.id.trainroute_arrival);
                holder.trainroute_days = (TextView) vi.findViewById(R.id.trainroute_days);

                vi.setTag(holder);
            } else {
                holder = (TrainRoute_Adapter.ViewHolder) vi.getTag();
            }
            if (data.isEmpty() && (data.size() == 0))
                ;
            else {
                // highlight the source station green and the destination station red
                if(!(source_code.isEmpty()) || (!(dest_code.equals(""))))
                {
                    // The source test runs first, so if both codes are equal the matching row is
                    // green; with src "A", dest "B", a row coded "B" turns red.
                    if(source_code.equals(stations.get(position).get(0)))
                    {
                        holder.trainroute_sno.setBackground(activity.getResources().getDrawable(R.drawable.bg_green));
                        holder.trainroute_stationname.setBackground(activity.getResources().getDrawable(R.drawable.bg_green));
                        holder.trainroute_arrival.setBackground(activity.getResources().getDrawable(R.drawable.bg_green));
                        holder.trainroute_days.setBackground(activity.getResources().getDrawable(R.drawable.bg_green));
                    }
                    else if(dest_code.equals(stations.get(position).get(0))){
                        holder.trainroute_sno.setBackground(activity.getResources().getDrawable(R.drawable.bg_red));
                        holder.trainroute_stationname.setBackground(activity.getResources().getDrawable(R.drawable.bg_red));
                        holder.trainroute_arrival.setBackground(activity.getResources().getDrawable(R.drawable.bg_red));
                        holder.trainroute_days.setBackground(activity.getResources().getDrawable(R.drawable.bg_red));
                    }
                    else{
                        holder.trainroute_sno.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                        holder.trainroute_stationname.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                        holder.trainroute_arrival.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                        holder.trainroute_days.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                    }
                }

                // Serial numbers start at 1: position 0 shows "1".
                holder.trainroute_sno.setText(String.valueOf((position+1)));
                // Element 1 "Alpha" and element 0 "A" display as "Alpha (A)".
                holder.trainroute_stationname.setText(stations.get(position).get(1)+" ("+stations.get(position).get(0)+")");
                holder.trainroute_arrival.setText(data.get(position).get(1));
                holder.trainroute_days.setText(data.get(position).get(2));
            }
            return vi;
        }

        public static class ViewHolder {
            TextView trainroute_sno, trainroute_stationname, trainroute_arrival,
                    trainroute_days;

        }
    }
