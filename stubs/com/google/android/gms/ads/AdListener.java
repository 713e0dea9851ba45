/* Stand-in for Google Mobile Ads' AdListener: there is no ad service here (see AdView). */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
	public void onAdFailedToLoad(int errorCode) {
	}
}
