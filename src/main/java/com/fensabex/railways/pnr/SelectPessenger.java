/*
 * Shows saved passengers as a checkable list, lets the user delete one after a confirmation
 * dialog, and passes the ticked passengers on to BookTicketResult. Passengers are kept in shared
 * preferences as serialized string lists under keys "passenger1" up to "passenger" plus the stored
 * "passenger_count", and absent keys are skipped. The inner adapter owns its own copy of the
 * loaded rows and a separate list of selected rows. onResume refreshes that copy after each return
 * from the add screen while keeping the selection.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Button;
import com.dorrelix.db.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class SelectPessenger extends BaseActivity {

	EditText username;
	EditText password;
	SharedPreferences prefs;
	ListData bindingData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pessenger);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));

		prefs = getSharedPreferences("tools.techno.livetrainstatus",
				Context.MODE_PRIVATE);

		ListView list = (ListView) findViewById(R.id.list);

		try {

			// The count is an upper bound on key suffixes, not the number of passengers: deleted
			// entries leave gaps, which the contains check skips. With a count of 0 the loop does
			// not run and the list starts empty.
			int count = prefs.getInt("passenger_count", 0);

			List<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

			for (int i = 1; i <= count; i++) {
				if (prefs.contains("passenger" + i))
				data.add((ArrayList<String>) ObjectSerializer
						.deserialize(prefs.getString("passenger" + i, "")));
			}

			// If loading throws, the exception is swallowed and no adapter is created.
			bindingData = new ListData(this, data);
			list.setAdapter(bindingData);
		} catch (Exception e) {

		}
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens while no passenger is ticked. The selection, an ArrayList of
				// string ArrayLists, is serializable and travels under "pessenger" inside a Bundle
				// stored as the "BUNDLE" extra.
				if (bindingData.getselected().size() != 0) {
					Intent i = new Intent(SelectPessenger.this,
							BookTicketResult.class);
					Bundle args = new Bundle();
					args.putSerializable("pessenger", bindingData.getselected());
					i.putExtra("BUNDLE", args);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// onResume also runs right after onCreate, so on first start the preferences are read
			// twice; on later resumes this picks up passengers saved by the add screen.
			int count = prefs.getInt("passenger_count", 0);

			List<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

			for (int i = 1; i <= count; i++) {
				if (prefs.contains("passenger" + i))
				data.add((ArrayList<String>) ObjectSerializer
						.deserialize(prefs.getString("passenger" + i, "")));
			}

			bindingData.datachanged(data);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the add-passenger screen; the new entry appears when onResume reloads the list.
	 */
	public void submit(View v) {
		Intent i = new Intent(this, AddPessanger.class);
		startActivity(i);
	}

	public class ListData extends BaseAdapter {

		LayoutInflater inflater;

		/**
		 * Rows are copied into this adapter's own list, so reloads and deletions never alter the
		 * list the activity built.
		 */
		List<ArrayList<String>> row = new ArrayList<ArrayList<String>>();

		/**
		 * Holds the same list objects as row. Lookups and removals use ArrayList equality, which
		 * compares element by element, so a reloaded passenger with the same fields still counts
		 * as selected.
		 */
		ArrayList<ArrayList<String>> selectedrow = new ArrayList<ArrayList<String>>();
		Context con;

		SharedPreferences prefs;

		public ListData(Context act, List<ArrayList<String>> data) {
			try {
				this.row.addAll(data);
				this.con = act;
				inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs = con.getSharedPreferences(
						"tools.techno.livetrainstatus", Context.MODE_PRIVATE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void datachanged(List<ArrayList<String>> data) {
			// Removing every element of the list from itself empties it. selectedrow is left as it
			// is, so ticks survive a reload.
			row.removeAll(row);
			row.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live selection list, not a copy.
		 */
		public ArrayList<ArrayList<String>> getselected() {
			return selectedrow;
		}

		@Override
		public int getCount() {
			return row.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				try {
					vi = inflater.inflate(R.layout.select_pessenger_rowitem,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView age = (TextView) vi.findViewById(R.id.age);
			TextView gender = (TextView) vi.findViewById(R.id.gender);
			AppCompatCheckBox chk = (AppCompatCheckBox) vi.findViewById(R.id.chk);
			ImageView delete = (ImageView) vi.findViewById(R.id.cross);
			// A new listener is attached every time a row view is bound or recycled. Each listener
			// captures the position it was bound with; the box first shows this row's own tick.
			chk.setOnCheckedChangeListener(null);
			chk.setChecked(selectedrow.contains(row.get(position)));
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selectedrow.add(row.get(position));
					} else {
						selectedrow.remove(row.get(position));
					}
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceType")
				@Override
				public void onClick(View v) {

					AlertDialog.Builder alertDialog = null;
					// Lollipop and later get the platform Material alert theme; older versions use
					// the builder's default theme.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						alertDialog = new AlertDialog.Builder(
								SelectPessenger.this,
								android.R.style.Theme_Material_Dialog_Alert);
					} else {
						alertDialog = new AlertDialog.Builder(
								SelectPessenger.this);
					}
					alertDialog
							.setTitle(
									getResources().getString(R.string.delete_passenger))
							.setMessage(
									getResources().getString(R.string.msg_delete_passenger))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The preference key is "passenger" followed by the
											// row's first field, so that field must hold the
											// number the entry was saved under for the stored
											// passenger to be removed. commit writes synchronously
											// before the row leaves the list.
											prefs.edit()
													.remove(
															"passenger"
																	+ (row
																			.get(position)
																			.get(0))).commit();
											// row.remove(position) returns the removed passenger
											// list, which is then dropped from the selection as
											// well, so a deleted passenger is never passed on to
											// booking. passenger_count is not lowered; the next
											// load skips the gap.
											selectedrow.remove(row.remove(position));

											notifyDataSetChanged();

											dialog.dismiss();
										}
									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();

				}
			});

			// Elements 1, 2 and 3 of each passenger list are shown as name, age and gender.
			name.setText(row.get(position).get(1));
			age.setText(row.get(position).get(2));
			gender.setText(row.get(position).get(3));

			return vi;
		}
	}
}
