package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * Cancelled trains: a toolbar and two tabs, the fully cancelled list (TrainCancelled_Fully) and
 * the partially cancelled list (TrainCancelled_partially). Each tab loads its own list.
 */
public class Traincancelled_pager extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment is paired with the title after it, and the argument order sets the tab
		// order: fully cancelled first.
		showTabs(R.string.train_cancelled1, new TrainCancelled_Fully(), R.string.tab_fully_cancelled, new TrainCancelled_partially(), R.string.tab_partially_cancelled);
	}
}
