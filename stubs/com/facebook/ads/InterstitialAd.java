/*
 * Stand-in for com.facebook.ads.InterstitialAd of Facebook Audience Network (an ad service no
 * registry serves here). Written from the calls in this tree (constructor, setAdListener, loadAd,
 * isAdLoaded, show, destroy). The stand-in service has no ads: loadAd loads nothing and tells the
 * listener, on the main looper, that there is no fill; the ad is never loaded, so show has nothing to
 * show. destroy lets go of the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        adListener = null;
    }
}
