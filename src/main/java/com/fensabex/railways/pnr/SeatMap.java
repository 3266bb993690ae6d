/*
 * Builds the coach-type picker. The toolbar becomes the action bar with an up arrow and the
 * seat-map title. The list is filled from the seat_map_coaches string array, so the row order in
 * that array decides which layout each row opens.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tools.techno.livetrainstatus.R;

/**
 * Lists the eight coach types; a tap opens SeatMapImage with the row position as the string
 * extra "itempos" ("0".."7"), which picks the coach layout image there.
 */
public class SeatMap extends BaseActivity {

	ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_map);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns the toolbar only because setSupportActionBar ran just above,
		// so that call has to come first.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.seat_map1));

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.seat_map_coaches)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(SeatMap.this, SeatMapImage.class);
				// The index goes as a String, not an int, so the receiver must read it with
				// getStringExtra; row 3 arrives as "3".
				i.putExtra("itempos", String.valueOf(position));
				startActivity(i);
			}
		});
	}
}
