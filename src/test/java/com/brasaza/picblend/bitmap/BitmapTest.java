/*
 * Checks the blend modes of BitmapProcessing and the scaled loading of BitmapLoader under
 * Robolectric. The blend test feeds one-pixel photo and filter bitmaps through each mode at
 * strengths 0, 50 and 100. The load test writes a PNG to a temporary file and loads it back under
 * different bounds.
 */
package com.brasaza.picblend.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The rules that the blend and the photo loading rest on. */
@RunWith(RobolectricTestRunner.class)
public class BitmapTest {
	/**
	 * Builds a one-pixel opaque bitmap, so a blend's result is read from pixel (0, 0).
	 */
	private static Bitmap pixel(int color) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
	/**
	 * The photo's channels sit on both sides of 128, so the overlay test exercises both of its
	 * branches.
	 */
	private static final Bitmap PHOTO = pixel(Color.rgb(100, 200, 0)), FILTER = pixel(Color.rgb(200, 100, 255));

	@Test
	public void eachModeMixesItsFormulaInByStrength() {
		assertEquals(Color.rgb(100, 200, 0), BitmapProcessing.normalBlend(PHOTO, FILTER, 0).getPixel(0, 0));
		assertEquals(Color.rgb(150, 150, 127), BitmapProcessing.normalBlend(PHOTO, FILTER, 50).getPixel(0, 0));
		assertEquals(Color.rgb(200, 100, 255), BitmapProcessing.normalBlend(PHOTO, FILTER, 100).getPixel(0, 0));
		assertEquals(Color.rgb(100, 200, 0), BitmapProcessing.screenBlend(PHOTO, FILTER, 0).getPixel(0, 0));
		// Screen at full strength gives 255 - (255-100)(255-200)/255 ≈ 222 for red; strength 50
		// lands about halfway between the photo and that.
		assertEquals(Color.rgb(161, 211, 127), BitmapProcessing.screenBlend(PHOTO, FILTER, 50).getPixel(0, 0));
		assertEquals(Color.rgb(222, 222, 255), BitmapProcessing.screenBlend(PHOTO, FILTER, 100).getPixel(0, 0));
		// overlay: multiplies where the photo is dark (red, blue), screens where it is light (green)
		assertEquals(Color.rgb(100, 200, 0), BitmapProcessing.overlayBlend(PHOTO, FILTER, 0).getPixel(0, 0));
		assertEquals(Color.rgb(128, 195, 0), BitmapProcessing.overlayBlend(PHOTO, FILTER, 50).getPixel(0, 0));
		// Red is dark (100), so it multiplies: 2·100·200/255 ≈ 156.
		assertEquals(Color.rgb(156, 189, 0), BitmapProcessing.overlayBlend(PHOTO, FILTER, 100).getPixel(0, 0));
	}

	@Test
	public void aPhotoLoadsWithinTheBoundsInItsShapeAndNeverLarger() throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// 800x400 into 100x100 bounds scales by 1/8 to keep the 2:1 shape.
		Bitmap shrunk = BitmapLoader.load(RuntimeEnvironment.getApplication(), new int[]{100, 100}, file.getPath());
		assertEquals(100, shrunk.getWidth());
		assertEquals(50, shrunk.getHeight());
		// Bounds larger than the image leave it at its own size rather than enlarging it.
		Bitmap kept = BitmapLoader.load(RuntimeEnvironment.getApplication(), new int[]{1000, 1000}, file.getPath());
		assertEquals(800, kept.getWidth());
		assertEquals(400, kept.getHeight());
		// A path with no file is expected to yield null rather than throw.
		assertNull(BitmapLoader.load(RuntimeEnvironment.getApplication(), new int[]{100, 100}, file.getPath() + ".missing"));
	}
}
