/*
 * Collects a PNR and opens PnrStatusResult with it as the "pnr" extra, saving the text in shared
 * preferences so the field is pre-filled next time. onCreate sets up the ads, the toolbar and the
 * input field, and submit starts the result screen. The active flag follows the lifecycle: onStart
 * and onResume set it, and onPause, onStop and onDestroy clear it.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import tools.techno.livetrainstatus.R;

public class PnrStatus extends BaseActivity {
    AutoCompleteTextView pnr;
    SharedPreferences prefs;
    /**
     * Created in showFbFullAd and released in onDestroy.
     */
    private InterstitialAd interstitialAd;
    protected static final String TAG = PnrStatus.class.getSimpleName();

    /**
     * True only between onStart/onResume and the next onPause, onStop or onDestroy.
     */
    boolean active = false;

    public void ad(View V) {
        // Opens a store listing through a market: URI.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.money.expensemanager")));
    }


    @Override
    protected void onDestroy() {
        active = false;
        // Releases the ad's resources only if showFbFullAd created one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        active = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        active = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        active = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    private void showFbFullAd(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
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
                // Shows the ad as soon as it has loaded, provided it is still loaded.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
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

    /**
     * Unlike the default, this does not call super; it sets RESULT_OK and finishes directly.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrstatus);

        LinearLayout native_ad_container=(LinearLayout)findViewById(R.id.native_ad_container);
        showAdmobAdvancesmall(native_ad_container);

        // The interstitial is prepared now so submit can show it right after launching the result
        // screen.
        initAdmobInterstitial();
        loadAdmobInterstitial();
        showFbFullAd();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1));

        // Same preferences file as PlatformEnquiry; the PNR is kept under the key "pnr".
        prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);
        pnr = (AutoCompleteTextView) findViewById(R.id.pnr);
        pnr.setText(prefs.getString("pnr", ""));
        // clears the text when the right drawable is tapped
        pnr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press within the right drawable's width from the right edge clears the
                    // field, as in the train entry screens.
                    if (event.getX() >= (pnr.getWidth() - pnr.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        pnr.getText().clear();
                        ret = true;
                    }
                }
                return ret;
            }
        });


        System.out.println("android_id:::::::::::" + Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    public void submit(View v) {
        Intent i = new Intent(PnrStatus.this, PnrStatusResult.class);
        // At least two characters are required: "4" starts nothing, while "42" opens the result
        // screen.
        if (pnr.getText().toString().length() > 1) {
            i.putExtra("pnr", pnr.getText().toString());
            startActivity(i);
            showAdmobIntrestitial();
        }
        // The text is saved whether or not a lookup started, so even a too-short entry is
        // restored.
        prefs.edit().putString("pnr", pnr.getText().toString()).commit();
    }
}
