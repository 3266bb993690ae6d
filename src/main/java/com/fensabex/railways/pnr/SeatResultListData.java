/*
 * Binds a list of string maps to rows of the seatresult_row layout, one row per map. Each row
 * shows the map's "class1" value in the status1 view and its "date" value in the date view; the
 * two class strings and preferences are taken in at construction, but getView reads only the list.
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

public class SeatResultListData extends BaseAdapter {

	LayoutInflater inflater;

	List<HashMap<String, String>> row;
	Activity con;

	SharedPreferences prefs;

	String class1;
	String class2;

	/**
	 * These key names equal the literals that getView reads from each row map.
	 */
	static final String KEY_CLASS1 = "class1";
	static final String KEY_CLASS2 = "class2";
	static final String KEY_DATE = "date";

	public SeatResultListData(Activity act, List<HashMap<String, String>> rows,
			String class1, String class2) {
		try {
			this.row = rows;
			this.con = act;
			this.class1 = class1;
			this.class2 = class2;
			inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = con.getSharedPreferences("tools.techno.livetrainstatus",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count follows any change the caller makes to it; a
		// null list makes this throw.
		return row.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map, so callers wanting the data must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row is inflated only when the list view offers no recycled one; a recycled row already
		// holds both text views, so only their text is reset below.
		if (convertView == null)
			try {
				vi = inflater.inflate(R.layout.seatresult_row, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		TextView date = (TextView) vi.findViewById(R.id.date);
		TextView status1 = (TextView) vi.findViewById(R.id.status1);

		status1.setText(row.get(position).get("class1"));
		date.setText(row.get(position).get("date"));

		return vi;
	}
}
