/*
 * Turns a list of string maps, one per stop, into rows of the routeresult_row layout. Each row
 * shows the station, arrival, departure, halt, distance, platform and day values looked up under
 * the keys below. getView reuses a recycled row when one is passed in and inflates a new one
 * otherwise. It then fills all seven text views from the map at that position.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class RouteResultListData extends BaseAdapter {

	Activity con;
	/**
	 * Each map is one row. getCount returns this list's size, so the list must be set before the
	 * adapter is attached to a view.
	 */
	List<HashMap<String, String>> row;
	/**
	 * Keys looked up in every row map. The station value must be present, because replaceAll is
	 * called on it directly.
	 */
	static final String KEY_STATION = "station";
	static final String KEY_ARRIVAL = "arrival";
	static final String KEY_DEPARTURE = "departure";
	static final String KEY_HALT = "halt";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_PLATFORM = "platform";
	static final String KEY_DAY = "day";
	LayoutInflater inflater;
	SharedPreferences prefs;

	public RouteResultListData(Activity act,
			List<HashMap<String, String>> list) {
		try {
			row = list;
			con = act;
			inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = con.getSharedPreferences("tools.techno.livetrainstatus", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return row.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the map, so callers must index row to reach the
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A non-null convertView is a recycled row. All seven text views are overwritten below, so
		// no text from its previous position remains.
		if (convertView == null) {
			try {
				vi = inflater.inflate(R.layout.routeresult_row, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		TextView station, arr, dep, halt, dist, day, platform;
		station = (TextView) vi.findViewById(R.id.station);
		arr = (TextView) vi.findViewById(R.id.arr);
		dep = (TextView) vi.findViewById(R.id.dep);
		halt = (TextView) vi.findViewById(R.id.halt);
		dist = (TextView) vi.findViewById(R.id.dist);
		platform = (TextView) vi.findViewById(R.id.platform);
		day = (TextView) vi.findViewById(R.id.days);

		// strip non-ASCII characters from the station name
		station.setText(row.get(position).get(KEY_STATION)
				.replaceAll("[^\\p{ASCII}]", " "));
		// These six values are set as stored, with no filtering.
		arr.setText(row.get(position).get(KEY_ARRIVAL));
		dep.setText(row.get(position).get(KEY_DEPARTURE));
		halt.setText(row.get(position).get(KEY_HALT));
		dist.setText(row.get(position).get(KEY_DISTANCE));
		platform.setText(row.get(position).get(KEY_PLATFORM));
		day.setText(row.get(position).get(KEY_DAY));

		return vi;
	}
}
