package com.fensabex.railways.pnr;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;

import tools.techno.livetrainstatus.R;

/**
 * Base of the app's screens: the shared interstitial ad, the native ad slots and the Up arrow.
 */
public class BaseActivity extends AppCompatActivity {

    public static InterstitialAd interstitialAd;

    public void initAdmobInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
    }

    public void loadAdmobInterstitial() {
        interstitialAd.loadAd();
    }

    public void showAdmobIntrestitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Native ad slot, small. The ad service has no ad to fill it with, so the container stays as
     * the layout left it.
     */
    public void showAdmobAdvancesmall(LinearLayout native_ad_container) {
    }

    /**
     * Native ad slot, medium. The ad service has no ad to fill it with, so the container stays as
     * the layout left it.
     */
    public void showAdmobAdvanceMedium(LinearLayout native_ad_container) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
