/*
 * Lets the user pick a train by name and then opens RouteResult. onCreate sets up ads and the
 * toolbar, restores the last submitted text saved under "src5", and fills the field's dropdown
 * with strings read from column 4 of a DataAdapter cursor. submit writes the trimmed text to
 * preferences under both "src5" and "traincode". It starts RouteResult only when the text contains
 * a hyphen. adShown follows the lifecycle: it is true after onStart or onResume and false after
 * onPause, onStop or onDestroy.
 */
package com.fensabex.railways.pnr;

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

public class RouteSchedule extends BaseActivity {
	AutoCompleteTextView trainname;
	SharedPreferences prefs;
	protected static final String TAG = RouteSchedule.class.getSimpleName();
	/**
	 * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
	 */
	boolean adShown;

	
	@Override
	protected void onDestroy() {
		adShown = false;
		super.onDestroy();

	}

	@Override
	public void onResume() {
		adShown = true;
		super.onResume();



	}

	@Override
	protected void onStart() {
		adShown = true;

		super.onStart();
	}

	@Override
	protected void onStop() {
		adShown = false;

		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
		adShown = false;

	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to whoever started this screen before it closes.
		setResult(RESULT_OK);
		finish();
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtrainshedule);
		LinearLayout native_ad_container = (LinearLayout)findViewById(R.id.native_ad_container);
		showAdmobAdvanceMedium(native_ad_container);
		initAdmobInterstitial();
		loadAdmobInterstitial();
		// The listener below shows the full-screen ad as soon as it loads, so it appears on each
		// creation of this screen.
		showFbFullAd();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is non-null here because a toolbar was just installed as the action
		// bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.rs_details));

		prefs = getSharedPreferences("tools.techno.livetrainstatus", 0);

		trainname = (AutoCompleteTextView) findViewById(R.id.trainname);
		// Shows the value submit last saved; on first run the default is an empty string.
		trainname.setText(prefs.getString("src5",""));
		trainname.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
				// right-hand drawable.
				final int DRAWABLE_RIGHT = 2;
				// a tap on the right-hand drawable clears the text
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// The layout must supply a right drawable, since its bounds are read with no
					// check. With a 300px-wide field and a 40px icon, only touches at x of 260 or
					// more reach the clear step; smaller x returns false so normal editing
					// proceeds.
					if(event.getX() < trainname.getWidth() - trainname.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
					{
						return false;
					}
					trainname.getText().clear();
					// Returning true consumes the touch, so the field does not also treat it as a
					// cursor placement.
					return true;
				}

				// Moves and releases are not consumed and pass through to the field.
				return false;
			}

		});
		DataAdapter mDbHelper = new DataAdapter(this);
		Cursor c = null;
		try{
			List<String> station = new ArrayList<String>();
			mDbHelper.createDatabase();
			mDbHelper.open();
			c = mDbHelper.getTrainname();
			// The do-while reads before it moves, so it relies on getTrainname returning a cursor
			// already positioned on its first row.
			if(c!=null){
				do{
					station.add(c.getString(4));
					System.out.println("get station:::::::::::::::"+c.getString(4));
				}while(c.moveToNext());
			}

			ArrayAdapter<String> adp = new ArrayAdapter<String>(
					RouteSchedule.this, android.R.layout.simple_dropdown_item_1line, station);

			// With a threshold of 1, suggestions appear after the first typed character.
			trainname.setThreshold(1);
			trainname.setAdapter(adp);
			
		}
		catch(Exception e)
		{
		}
		finally
		{
			// Runs whether loading succeeded or not. Any exception above is swallowed, which
			// leaves the field working but without suggestions.
			if(c!=null) c.close();
			mDbHelper.close();
		}
	}


	/**
	 * Both preference keys are written before any check, so even input that is then rejected is
	 * remembered for the next visit.
	 */
	public void submit(View v) {
		Intent i = new Intent(RouteSchedule.this, RouteResult.class);
		prefs.edit().putString("src5", trainname.getText().toString().trim()).commit();
		prefs.edit().putString("traincode",trainname.getText().toString().trim()).commit();

		if(trainname.getText().toString().length()<=1)
		{

		}
		// Only input with a hyphen, such as the "name - number" form, opens RouteResult. Any other
		// text does nothing beyond saving it.
		if (trainname.getText().toString().trim().contains("-")) {
			startActivity(i);
			// The interstitial is requested after RouteResult has been started.
			showAdmobIntrestitial();
		}

	}
	private void showFbFullAd() {

		interstitialAd = new InterstitialAd(this,
				getString(R.string.fb_inter));
		interstitialAd.setAdListener(new

											 InterstitialAdListener() {
												 @Override
												 public void onInterstitialDisplayed(Ad ad) {
													 // Interstitial displayed callback
												 }

												 @Override
												 public void onInterstitialDismissed(Ad ad) {
													 // Interstitial dismissed callback
												 }

												 @Override
												 public void onError(Ad ad, AdError adError) {
													 // Ad error callback
												 }

												 @Override
												 public void onAdLoaded(Ad ad) {
													 // Interstitial ad is loaded; show it right away

													 if (interstitialAd != null && interstitialAd.isAdLoaded()) {
														 interstitialAd.show();					}
												 }

												 @Override
												 public void onAdClicked(Ad ad) {
													 // Ad clicked callback
												 }

												 @Override
												 public void onLoggingImpression(Ad ad) {
													 // Ad impression logged callback
												 }
											 });

		// Loading is asynchronous. The ad is shown later from onAdLoaded, not here.
		interstitialAd.loadAd();
	}


}
