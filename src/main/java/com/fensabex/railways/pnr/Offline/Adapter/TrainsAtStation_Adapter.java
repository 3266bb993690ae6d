/*
 * Shows the trains that stop at a station, each with its number, name, arrival time and seven
 * running-day markers, and narrows them by a search string. Two lists run in parallel by index:
 * data holds one train row and train_arrival the matching arrival row, so position i in one
 * belongs to position i in the other. The constructor snapshots both into search_data and
 * search_train_arrival. filter then rebuilds data and train_arrival in place from those snapshots,
 * keeping the pairing, and getView reads both at the same position.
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

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class TrainsAtStation_Adapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context activity;
    ArrayList<ArrayList<String>> data;
    /**
     * Full set of train rows taken at construction; filter only reads from it.
     */
    ArrayList<ArrayList<String>> search_data = new ArrayList<>();
    ArrayList<ArrayList<String>> train_arrival;
    ArrayList<ArrayList<String>> search_train_arrival = new ArrayList<ArrayList<String>>();

    public TrainsAtStation_Adapter(Context context, ArrayList<ArrayList<String>> rows, ArrayList<ArrayList<String>> arrival) {
        activity = context;
        data = rows;
        train_arrival = arrival;
        // The snapshots must be taken here, before any filter call, because filter empties data
        // and train_arrival, which are the caller's own list objects.
        search_data.addAll(data);
        search_train_arrival.addAll(train_arrival);
    }

    /**
     * An empty string restores every row in its starting order; otherwise a row is kept when its
     * column 1 contains s or its column 2 contains s ignoring case.
     */
    public void filter(String s) {
        data.removeAll(data);
        train_arrival.removeAll(train_arrival);
        if (s.length() != 0) {
            for (int i = 0; i < search_data.size(); i++) {
                String trainnumber = search_data.get(i).get(1);
                String trainname = search_data.get(i).get(2);
                // The number test is case-sensitive and the name test lower-cases both sides: s
                // "exp" keeps a train named "Night Express", and s "123" keeps number "12301"; a
                // row matching both is still added once.
                if (trainnumber.contains(s) || trainname.toLowerCase().contains(s.toLowerCase())) {
                    data.add(search_data.get(i));
                    // Adding the arrival row at the same index i keeps train_arrival aligned with
                    // data.
                    train_arrival.add(search_train_arrival.get(i));
                    // Writes each match to standard output.
                    System.out.println("MATCHED:: Numbers::" + search_data.get(i).get(1) + " matches " + s);
                }
            }
        } else {
            data.addAll(search_data);
            train_arrival.addAll(search_train_arrival);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Declares API 16 (Jelly Bean) as the minimum for the setBackground calls below.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View vi = convertView;
        // Inflates a new row only when no recycled view is given, caching all ten text views in a
        // ViewHolder tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.listitem_trains, null);
            viewHolder = new ViewHolder();
            viewHolder.listitem_trainname = (TextView) vi.findViewById(R.id.listitem_trainname);
            viewHolder.listitem_trainnumber = (TextView) vi.findViewById(R.id.listitem_trainnumber);
            viewHolder.listitem_arrivaltime = (TextView) vi.findViewById(R.id.listitem_arrivaltime);

            viewHolder.trainslist_sunday = (TextView) vi.findViewById(R.id.trainslist_sunday);
            viewHolder.trainslist_monday = (TextView) vi.findViewById(R.id.trainslist_monday);
            viewHolder.trainslist_tuesday = (TextView) vi.findViewById(R.id.trainslist_tuesday);
            viewHolder.trainslist_wednesday = (TextView) vi.findViewById(R.id.trainslist_wednesday);
            viewHolder.trainslist_thursday = (TextView) vi.findViewById(R.id.trainslist_thursday);
            viewHolder.trainslist_friday = (TextView) vi.findViewById(R.id.trainslist_friday);
            viewHolder.trainslist_saturday = (TextView) vi.findViewById(R.id.trainslist_saturday);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        if (data.isEmpty() && (data.size() == 0))
            ;
        else {
            viewHolder.listitem_trainnumber.setText("Train Number " + data.get(position).get(1));
            viewHolder.listitem_trainname.setText(data.get(position).get(2));
            // Arrival text comes from column 1 of the arrival row at the same position, which
            // relies on the pairing that filter keeps.
            viewHolder.listitem_arrivaltime.setText("Arrival Time: " + train_arrival.get(position).get(1));
            // columns 3..9 hold the running days Sunday..Saturday, "0" means not running
            if (data.get(position).get(3).equals("0")) {
                viewHolder.trainslist_sunday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_sunday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(4).equals("0")) {
                viewHolder.trainslist_monday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_monday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(5).equals("0")) {
                viewHolder.trainslist_tuesday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_tuesday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(6).equals("0")) {
                viewHolder.trainslist_wednesday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_wednesday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(7).equals("0")) {
                viewHolder.trainslist_thursday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_thursday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(8).equals("0")) {
                viewHolder.trainslist_friday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_friday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
            if (data.get(position).get(9).equals("0")) {
                viewHolder.trainslist_saturday.setBackground(activity.getResources().getDrawable(R.drawable.oval_red));
            } else {
                viewHolder.trainslist_saturday.setBackground(activity.getResources().getDrawable(R.drawable.oval_green));
            }
        }
        return vi;
    }

    public static class ViewHolder {
        TextView listitem_trainname, listitem_trainnumber, listitem_arrivaltime,
                trainslist_sunday,trainslist_monday,trainslist_tuesday,trainslist_wednesday,trainslist_thursday,trainslist_friday,trainslist_saturday;
    }

}
