package com.brasaza.picblend.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
	/**
	 * The photo no larger than {maxWidth, maxHeight}, its shape kept. It is sampled while decoding
	 * so that a big camera photo fits in memory. Null when the file can't be read.
	 */
	public static Bitmap load(Context context, int[] bounds, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the size. If the file can't be decoded, outWidth and outHeight are
		// not positive and the loop below stops at once.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= bounds[0] && options.outHeight / (sample * 2) >= bounds[1]) sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) return null;
		float scale = Math.min((float) bounds[0] / bitmap.getWidth(), (float) bounds[1] / bitmap.getHeight());
		// A photo is never enlarged.
		if (scale >= 1) return bitmap;
		// For 1000x750 into 720x720 the scale is 0.72, giving 720x540. Math.max keeps a thin side
		// from truncating to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
	/** A thumbnail of size {w, h} from the assets, or null. */
	public static Bitmap loadFromAsset(Context context, int[] size, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// The asset is stretched to exactly the size, so its shape is not kept.
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
		} catch (IOException e) {
			return null;
		}
	}
}
