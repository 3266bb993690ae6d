/*
 * Stand-in for com.facebook.ads.InterstitialAdListener of Facebook Audience Network (an ad service
 * no registry serves here). Written from the callbacks the activities of this tree implement.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
