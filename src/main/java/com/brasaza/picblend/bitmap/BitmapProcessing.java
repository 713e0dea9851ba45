/*
 * Each public method names a mode and passes it to blend. blend reads both bitmaps as ARGB ints,
 * mixes each colour channel on its own, and returns a new ARGB_8888 bitmap.
 */
package com.brasaza.picblend.bitmap;

import android.graphics.Bitmap;

/**
 * Blends a filter of the photo's size over the photo. Per pixel and channel the mode's result is
 * mixed into the photo by strength/100, the hue bar's max.
 */
public class BitmapProcessing {
	private static final int NORMAL = 0, SCREEN = 1, OVERLAY = 2;

	public static Bitmap normalBlend(Bitmap photo, Bitmap filter, int strength) {
		return blend(photo, filter, strength, NORMAL);
	}
	public static Bitmap screenBlend(Bitmap photo, Bitmap filter, int strength) {
		return blend(photo, filter, strength, SCREEN);
	}
	public static Bitmap overlayBlend(Bitmap photo, Bitmap filter, int strength) {
		return blend(photo, filter, strength, OVERLAY);
	}
	private static Bitmap blend(Bitmap photo, Bitmap filter, int strength, int mode) {
		int w = photo.getWidth(), h = photo.getHeight();
		// The filter is read with the photo's width and height, so it must be at least that large.
		int[] pixels = new int[w * h], filters = new int[w * h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		filter.getPixels(filters, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// The photo's alpha is kept; only red, green and blue are blended.
			int out = pixels[i] & 0xff000000;
			for (int shift = 16; shift >= 0; shift -= 8) {
				int a = (pixels[i] >> shift) & 0xff, b = (filters[i] >> shift) & 0xff, m;
				// Normal takes the filter's channel. Screen always lightens. Overlay multiplies
				// where the photo's channel is dark (below 128) and screens where it is light.
				if (mode == NORMAL) m = b;
				else if (mode == SCREEN) m = 255 - (255 - a) * (255 - b) / 255;
				else if (a < 128) m = 2 * a * b / 255;
				else m = 255 - 2 * (255 - a) * (255 - b) / 255;
				// With strength from 0 to 100 the value stays between a and m, so it can't spill
				// into the next channel. For normal, a = 40, b = 200 and strength 30 give 40 +
				// 160*30/100 = 88.
				out |= (a + (m - a) * strength / 100) << shift;
			}
			pixels[i] = out;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
