/*
 * Stand-in for Google Mobile Ads' banner AdView. There is no ad server here: a load never fills,
 * so the banner slot stays empty and the app runs on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Does nothing and tells no listener, unlike Google's AdView, which requests a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
