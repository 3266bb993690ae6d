package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import tools.techno.livetrainstatus.R;

/**
 * Base of the exit and splash screens: the ad helpers they call. The ads come from the ad
 * stand-ins, which load nothing, so the interstitial is never shown and the native slot stays
 * empty.
 */
public class BaseActivity extends Activity {

	InterstitialAd interstitialAd;

	protected void initAdmobInterstitial() {
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
	}

	protected void loadAdmobInterstitial() {
		interstitialAd.loadAd();
	}

	protected void showAdmobIntrestitial() {
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	protected void showAdmobAdvanceMedium(LinearLayout container) {
		AdView adView = new AdView(this);
		container.addView(adView);
	}
}
