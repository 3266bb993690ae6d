package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * Railway helpline numbers: a fixed text under a toolbar titled with its dashboard or menu label.
 */
public class RailwayHelpline extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are string resources; BaseActivity builds the toolbar and text layout.
		showInfoText(R.string.railway_helpline1, R.string.text_railway_helpline);
	}
}
