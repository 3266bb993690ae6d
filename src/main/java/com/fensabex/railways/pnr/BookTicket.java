/*
 * Collects the booking-site username and password, then moves on to AddTrainDetails. The username
 * is loaded from and saved to the app's private preferences. The password lives only in the static
 * loginPassword field, which BookTicketResult reads to fill the login form. An interstitial ad is
 * requested as the screen opens.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.ads.Ad;

import tools.techno.livetrainstatus.R;

public class BookTicket extends BaseActivity {

    EditText username,password;
    SharedPreferences prefs;
    // The password is kept for this run only; it is never written to the preferences.
    static String loginPassword = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_ticket);
        showFbFullAd();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));
        prefs = this.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        username.setText(prefs.getString("username",""));
        password.setText(loginPassword);
        username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand drawable. Example: with a 400 px wide field and a 48 px drawable, a
                // press at x 352 or more clears the text and consumes the event. Any other touch
                // falls through to normal editing.
                final int DRAWABLE_RIGHT = 2;

                // a touch on the right-hand drawable clears the field
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if((event.getX() >= (username.getWidth() - username.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))){

                        username.getText().clear();

                        return true;
                    }
                }
                return false;

            }
        });

	}

	
	public void onBackPressed()
	{
		// Always reports RESULT_OK to the caller, whether or not the user submitted anything.
		setResult(RESULT_OK);
		 finish();	 
	}
	
	/**
	 * Trims both fields and commits the username to preferences. It also removes any old
	 * "password" preference, so an earlier stored password does not linger, and puts the typed
	 * password in the static field before AddTrainDetails starts.
	 */
	public void submit(View v)
	{
		Intent i = new Intent(this,AddTrainDetails.class);
		prefs.edit().putString("username", username.getText().toString().trim()).commit();
		prefs.edit().remove("password").commit();
		loginPassword = password.getText().toString().trim();
		startActivity(i);
		
	}

    /**
     * Creates the interstitial in the inherited interstitialAd field and shows it from onAdLoaded,
     * once loading has completed rather than right after loadAd returns. Errors and dismissals are
     * ignored, so a failed load simply shows no ad.
     */
    private void showFbFullAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ad loaded, show it!
                if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }
}
