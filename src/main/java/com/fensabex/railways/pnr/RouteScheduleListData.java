/*
 * Adapts rows of train data, keyed by stationname, from and to, into trainschedulelistdata views.
 * Each row gets a click listener. On click, the listener rewrites the row's "number name" text
 * into "name - number", stores it as "traincode" in preferences, and opens TimeTable or
 * RouteResult. Which screen opens depends on the boolean "flag" extra of the activity that hosts
 * the list.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class RouteScheduleListData extends BaseAdapter {

	Activity con;
	List<HashMap<String, String>> row;
	/**
	 * Holds a "number name" string such as "12345 SOME EXPRESS", as built by RouteScheduleResult
	 * under the same key.
	 */
	static final String KEY_STATION = "stationname";
	static final String KEY_FROM ="from";
	static final String KEY_TO ="to";
	LayoutInflater inflater;
	SharedPreferences prefs;

	public RouteScheduleListData(Activity act,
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			try {
				vi = inflater.inflate(R.layout.trainschedulelistdata, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		TextView station,to,from;

		// The combined train number and name goes into the view with the trainname id.
		station = (TextView) vi.findViewById(R.id.trainname);
		to = (TextView) vi.findViewById(R.id.to);
		from = (TextView) vi.findViewById(R.id.from);

		from.setText(row.get(position).get(KEY_FROM));
		to.setText(row.get(position).get(KEY_TO));
		station.setText(row.get(position).get(KEY_STATION));
		final int pos = position;
		vi.setOnClickListener(new View.OnClickListener() {
			// Only the false branch assigns this field; the true branch declares its own local
			// Intent.
			Intent i;
			@Override
			public void onClick(View v) {

				// "traincode" is stored as "name - number", the form TimeTable and RouteResult read
				if(con.getIntent().getBooleanExtra("flag", true)){
					// A missing "flag" extra defaults to true, so TimeTable is opened unless the
					// host was started with flag set to false.
					Intent i = new Intent(con,TimeTable.class);
					// "12345 SOME EXPRESS" is saved as "SOME EXPRESS - 12345".
					prefs.edit().putString("traincode",row.get(pos).get(KEY_STATION).replaceFirst("(\\S+) (.*)", "$2 - $1")).commit();
					con.startActivity(i);
				}
				else{
					// Reached only when the host activity's intent carries flag=false.
					i = new Intent(con,RouteResult.class);
					// If the text has no space, the pattern does not match and the value is stored
					// unchanged; for example, "12345" stays "12345".
					prefs.edit().putString("traincode",row.get(pos).get(KEY_STATION).replaceFirst("(\\S+) (.*)", "$2 - $1")).commit();
					con.startActivity(i);
				}

			}
		});
		return vi;
	}
}
