/*
 * Stand-in for Google Mobile Ads' InterstitialAd. There is no ad server here: a load never fills,
 * it reports onAdFailedToLoad later on the main thread, and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}
	public void setAdUnitId(String adUnitId) {
	}
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	/**
	 * Always fails with no fill, unlike Google's loader.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
	public boolean isLoaded() {
		return false;
	}
	public void show() {
	}
}
