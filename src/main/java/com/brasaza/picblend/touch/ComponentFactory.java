package com.brasaza.picblend.touch;

import android.content.Context;
import android.view.View;

public class ComponentFactory {
	/** Type 0 is an overlay photo: a new PhotoView. */
	public static View create(int type, Context context) {
		// Any other type gives null.
		return type == 0 ? new PhotoView(context) : null;
	}
}
