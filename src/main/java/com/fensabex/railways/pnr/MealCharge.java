package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * Meal charges on trains: a fixed text under a toolbar titled with its dashboard or menu label.
 */
public class MealCharge extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are string resources; BaseActivity builds the toolbar and text layout.
		showInfoText(R.string.meal_charges1, R.string.text_meal_charges);
	}
}
