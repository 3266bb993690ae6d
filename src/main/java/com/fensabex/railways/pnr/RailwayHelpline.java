package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import tools.techno.livetrainstatus.R;

/**
 * Railway helpline numbers: a fixed text under a toolbar titled with its dashboard or menu label.
 */
public class RailwayHelpline extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_text);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.railway_helpline1));
		TextView info = (TextView) findViewById(R.id.info_text);
		info.setText(R.string.text_railway_helpline);
	}
}
