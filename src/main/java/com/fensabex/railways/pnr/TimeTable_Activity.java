/*
 * Search screen for a train timetable. onCreate starts the ads, sets up the toolbar and fills an
 * AutoCompleteTextView with train names from the local database, prefilled with the last search
 * stored under "src5". submit saves the typed text under both "src5" and "traincode" and opens
 * TimeTable, which parses "traincode", but only when the text contains a hyphen, the separator
 * TimeTable splits on.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrelix.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class TimeTable_Activity extends BaseActivity {
	
	protected static final String TAG = TimeTable_Activity.class.getSimpleName();

	/**
	 * True from onStart or onResume until onPause, onStop or onDestroy, so it tracks whether the
	 * screen is in the foreground.
	 */
	boolean adActive;
	AutoCompleteTextView trainname;
	SharedPreferences prefs;


	@Override
	protected void onDestroy() {
		adActive = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		adActive = true;
		super.onResume();

	}

	@Override
	protected void onStart() {
		adActive = true;
		super.onStart();

	}

	@Override
	protected void onStop() {
		adActive = false;
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		adActive = false;
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller before closing.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Builds a fresh interstitial and shows it from onAdLoaded; the other callbacks are empty, so
	 * a load error is silently dropped.
	 */
	private void showFbFullAd(){
		interstitialAd= new InterstitialAd(this, getString(R.string.fb_inter));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Show the ad as soon as it is loaded
				if(interstitialAd!= null && interstitialAd.isAdLoaded()){
					interstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		interstitialAd.loadAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchtrainshedule);

		LinearLayout native_ad_container = (LinearLayout) findViewById(R.id.native_ad_container);
		TimeTable_Activity.this.showAdmobAdvancesmall(native_ad_container);
		initAdmobInterstitial();
		loadAdmobInterstitial();
		showFbFullAd();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
			
			
			getSupportActionBar().setTitle(
				getResources().getString(R.string.time_table1));
			prefs = getSharedPreferences("tools.techno.livetrainstatus",
				Context.MODE_PRIVATE);
			trainname = (AutoCompleteTextView) findViewById(R.id.trainname);
			trainname.setText(prefs.getString("src5", ""));
			trainname.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch on the right compound drawable clears the text
					boolean isDrawableClicked = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						// The right-hand drawable covers the last pixels of the width: with a
						// 500-pixel field and a 48-pixel icon the limit is 452, so a press at x
						// 460 clears the text and returning true consumes the event.
						if(!(event.getX() < (trainname.getWidth() - trainname.getCompoundDrawables()[2]
								.getBounds().width()))) {
							isDrawableClicked = true;
							trainname.getText().clear();
						}
					}
					return isDrawableClicked;
				}
			});


			DataAdapter mDbHelper = new DataAdapter(this);
			Cursor c = null;
			try {


				List<String> station = new ArrayList<String>();

				mDbHelper.createDatabase();
				mDbHelper.open();
				c = mDbHelper.getTrainname();
				if (c != null) {
					// The loop reads before moving, so the cursor must already be on its first
					// row; column 4 holds the suggestion text.
					do {
							station.add(c.getString(4));
							System.out
									.println("get station:::::::::::::::" + c.getString(4));

						} while (c.moveToNext());
					}

				ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, station);
				// Suggestions appear after one typed character.
				trainname.setThreshold(1);
				trainname.setAdapter(adp);
			}

		catch (Exception e) {
			}
		finally {
			// The names were already copied into the list, so closing the cursor and helper here
			// does not affect the adapter.
			if (c != null) c.close();
			mDbHelper.close();
		}
	
	}
	
	
	public void submit(View v){
		Intent i = new Intent(TimeTable_Activity.this, TimeTable.class);
		// Both keys get the same trimmed text: "src5" refills this field next time, and
		// "traincode" is what TimeTable splits into name and number.
		prefs.edit()
		.putString("src5",
		trainname.getText().toString().trim()).commit();
		prefs.edit()
		.putString("traincode",
		trainname.getText().toString().trim()).commit();
		

		
		if (trainname.getText().toString().length() <= 1) {
		
		} 
		
		// A suggestion such as "Name - 12345" passes; text with no hyphen is still saved but opens
		// nothing. The interstitial is shown after TimeTable is started.
		if (trainname.getText().toString().trim()
				.contains("-")) {
			startActivity(i);
			showAdmobIntrestitial();
		}
	}

}
