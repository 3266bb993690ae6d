/*
 * Ad callback holder whose methods all do nothing; onAdFailedToLoad's switch has only a default
 * branch, so every error code is ignored.
 */
package com.fensabex.railways.pnr;

import android.content.Context;

public class ToastAdListener {
	private Context mContext;

	public ToastAdListener(Context context) {
		mContext = context;
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
		switch (errorCode) {
		default:
			break;  
		}
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
