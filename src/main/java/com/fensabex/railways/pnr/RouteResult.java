package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * Route of the train saved under pref "traincode" ("name-number"): a list tab (RouteListFragment)
 * and a map tab (RouteMapFragment). Both fragments read the pref themselves.
 */
public class RouteResult extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragments get no arguments; both read the train from the "traincode" pref
		// themselves.
		showTabs(R.string.route_details, new RouteListFragment(), R.string.route_tab_list, new RouteMapFragment(), R.string.route_tab_map);
	}
}
