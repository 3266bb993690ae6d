package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * About the Rail Budget: a fixed text under a toolbar titled with its dashboard or menu label.
 */
public class RailBudget extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are string resources; BaseActivity builds the toolbar and text layout.
		showInfoText(R.string.rail_budget1, R.string.text_rail_budget);
	}
}
