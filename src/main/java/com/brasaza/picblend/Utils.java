package com.brasaza.picblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Utils {
	/** The shared temp photo: camera output, picked copy, crop input and share export. */
	public static String mOriginalPhotoPath;
	public static String FolderSaved = "PicBlend";
	public static String targetPath;
	public static int width;
	public static int height;
	public static int heightScreen;
	public static boolean isSave;

	public static int convertDpToPixel(float dp, Context context) {
		// Rounds to the nearest pixel: at density 2.75, 10dp is 27.5 + 0.5, which gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	/**
	 * A bitmap just big enough for the text, drawn in that colour and face on a see-through ground.
	 */
	public static Bitmap convertStringtoBitmap(String text, int color, Typeface tf) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(80);
		paint.setColor(color);
		paint.setTypeface(tf);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The width is at least 1 because empty text measures 0, and a bitmap can't have zero
		// width. The height runs from the font's top to its bottom, so accents and descenders fit.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))), fm.bottom - fm.top, Bitmap.Config.ARGB_8888);
		// fm.top is negative, so a baseline at -fm.top puts the highest glyph at row 0.
		new Canvas(bitmap).drawText(text, 0, -fm.top, paint);
		return bitmap;
	}
	/** Sets the face on every TextView under the view. */
	public static void overrideFonts(Context context, View v, Typeface tf) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) overrideFonts(context, group.getChildAt(i), tf);
		}
		else if (v instanceof TextView) ((TextView) v).setTypeface(tf);
	}
	/** The group's children of this tag leave it and their bitmaps are freed. */
	public static void recycleImagesFromView(ViewGroup group, String tag) {
		// Walking backwards keeps removals from shifting the indexes still to visit.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View v = group.getChildAt(i);
			if (tag.equals(v.getTag())) {
				group.removeView(v);
				// The bitmap is recycled, so it must not be shown anywhere else.
				if (v.getBackground() instanceof BitmapDrawable) ((BitmapDrawable) v.getBackground()).getBitmap().recycle();
			}
		}
	}
	/** A copy of the bitmap at exactly that size, filtered or not. */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height, Bitmap.Config config, boolean filter) {
		Bitmap resized = Bitmap.createBitmap(width, height, config);
		// A null source rect takes the whole bitmap, stretched to fill; the shape is not kept.
		new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, width, height), filter ? new Paint(Paint.FILTER_BITMAP_FLAG) : null);
		return resized;
	}
}
