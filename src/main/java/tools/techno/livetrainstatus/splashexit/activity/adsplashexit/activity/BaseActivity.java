package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;

import tools.techno.livetrainstatus.R;

/**
 * Base of the exit and splash screens: the ad helpers they call. The interstitial comes from the
 * ad service stand-in, which loads nothing, so it is never shown and the native slot stays empty.
 */
public class BaseActivity extends Activity {

	InterstitialAd interstitialAd;

	protected void initAdmobInterstitial() {
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
	}

	protected void loadAdmobInterstitial() {
		// initAdmobInterstitial must run first, because the field is null until then.
		interstitialAd.loadAd();
	}

	protected void showAdmobIntrestitial() {
		// Only a loaded ad is shown, so calling this before loading, or after a failed load, does
		// nothing.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	protected void showAdmobAdvanceMedium(LinearLayout container) {
		// Medium native ad slot: the ad service has no ad to fill it with, so the container stays
		// as the layout left it.
	}
}
