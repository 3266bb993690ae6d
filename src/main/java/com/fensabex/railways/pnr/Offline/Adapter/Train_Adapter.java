/*
 * Lists trains as one text line each and replaces its rows with database search results whenever
 * filter is called. The adapter holds the caller's own list, so filter changes that list in place,
 * and the list view picks up the change through notifyDataSetChanged.
 */
package com.fensabex.railways.pnr.Offline.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class Train_Adapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context activity;
    ArrayList<ArrayList<String>> data;
    Boolean first_filter=true;
    ArrayList<ArrayList<String>> search_data = new ArrayList<>();
    /**
     * Filled with the starting rows on the first filter call only, when first_filter flips to
     * false.
     */
    ArrayList<ArrayList<String>> store = new ArrayList<ArrayList<String>>();

    public Train_Adapter(Context context, ArrayList<ArrayList<String>> rows) {
        activity = context;
        data = rows;
    }
    /**
     * Each call opens the database, runs get_trains_by_search with the text, then empties data and
     * refills it with just those results.
     */
    public void filter(String text) {
        if (first_filter) {
            store.addAll(data);
            first_filter=false;
        }
        else{
            data.addAll(store);
        }
        search_data.removeAll(search_data);
        DataAdapter dataAdapter = new DataAdapter(activity);
        dataAdapter.createDatabase();
        dataAdapter.open();
        search_data = dataAdapter.get_trains_by_search(text);
        dataAdapter.close();
        // removeAll with the list itself empties it in place, keeping the same list object the
        // caller holds.
        data.removeAll(data);
        data.addAll(search_data);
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View vi = convertView;
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.listitem_stationsandtrains, null);
            viewHolder = new ViewHolder();
            viewHolder.listitem_stationname = (TextView) vi.findViewById(R.id.listitem_stationname);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        if (data.isEmpty() && (data.size() == 0)) {
        } else {
            // Column 1 "12345" and column 2 "Express" read "12345 - Express"; column 0 is not
            // shown.
            viewHolder.listitem_stationname.setText(data.get(position).get(1) + " - " + data.get(position).get(2));
        }
        return vi;
    }

    public static class ViewHolder {
        TextView listitem_stationname;
    }
}
