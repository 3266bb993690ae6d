package com.fensabex.railways.pnr;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import tools.techno.livetrainstatus.R;

/**
 * Base of the app's screens: the shared interstitial ad, the native ad slots, the Up arrow, and the
 * layout of the information screens (refund rules, meal charges, helpline, rail budget).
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

    /** An information screen: a toolbar with the title and Up arrow over a fixed text. */
    protected void showInfoText(int title, int text) {
        setContentView(R.layout.activity_info_text);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(title));
        ((TextView) findViewById(R.id.info_text)).setText(text);
    }
}
