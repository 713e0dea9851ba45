/*
 * Loads the photo named by the "image-path" extra, scaled to fit Utils.width by
 * Utils.heightScreen, and lays a frame over it with the proportions of Utils.width to
 * Utils.height. The frame's translation is both where it is drawn and the crop origin, so the drag
 * keeps it inside the photo. Crop cuts that rectangle out, writes it as JPEG over the same path
 * and returns the path with RESULT_OK. Cancel, or a file that doesn't decode, returns
 * RESULT_CANCELED.
 */
package com.brasaza.picblend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasaza.picblend.bitmap.BitmapLoader;

import java.io.FileOutputStream;

/**
 * Shows the photo of the extra "image-path" with a frame in the working area's shape, as large as
 * the photo allows, which the user drags into place. Crop writes the framed part back to that path.
 */
public class CropImageActivity extends Activity {
	private Bitmap photo;
	private View frame;
	/**
	 * The previous raw touch position, so each move shifts the frame by the finger's change since
	 * the last event.
	 */
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("image-path");
		photo = BitmapLoader.load(this, new int[]{Utils.width, Utils.heightScreen}, path);
		// The activity finishes before any layout is set, so a broken file never reaches the frame
		// code, which divides by the photo's size.
		if (photo == null) {
			Toast.makeText(getApplicationContext(), "Couldn't read this photo", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.activity_crop);
		((ImageView) findViewById(R.id.ivphoto)).setImageBitmap(photo);
		// The frame is the widest rectangle of the working area's shape that fits the photo: for a
		// 320 by 180 photo and a 320 by 360 area, frameWidth = min(320, 180*320/360 = 160) = 160
		// and frameHeight = min(180, 160*360/320 = 180) = 180.
		int frameWidth = Math.min(photo.getWidth(), photo.getHeight() * Utils.width / Utils.height);
		int frameHeight = Math.min(photo.getHeight(), frameWidth * Utils.height / Utils.width);
		frame = findViewById(R.id.ivframe);
		frame.setLayoutParams(new RelativeLayout.LayoutParams(frameWidth, frameHeight));
		// Centres the frame: (320 - 160) / 2 = 80 in the example above.
		frame.setTranslationX((photo.getWidth() - frameWidth) / 2);
		frame.setTranslationY((photo.getHeight() - frameHeight) / 2);
		frame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					// The clamp keeps the frame between 0 and the photo's size minus its own. From
					// 80, a drag of -100 gives -20, which is held at 0.
					v.setTranslationX(Math.max(0, Math.min(photo.getWidth() - v.getWidth(), v.getTranslationX() + event.getRawX() - lastX)));
					v.setTranslationY(Math.max(0, Math.min(photo.getHeight() - v.getHeight(), v.getTranslationY() + event.getRawY() - lastY)));
				}
				// The position is stored on every event, including ACTION_DOWN, so the first move
				// is measured from the touch-down point.
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			}
		});
		findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
				// The float translations are cut to whole pixels, and the size comes from the
				// layout params set in onCreate, so the rectangle matches what the user saw.
				Bitmap cropped = Bitmap.createBitmap(photo, (int) frame.getTranslationX(), (int) frame.getTranslationY(), params.width, params.height);
				try {
					// The crop replaces the file it was read from, so the caller gets back the
					// same path it sent.
					FileOutputStream out = new FileOutputStream(path);
					cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					setResult(RESULT_OK, new Intent().putExtra("image-path", path));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Couldn't crop this photo", Toast.LENGTH_SHORT).show();
				}
				// finish runs on failure as well; no result was set then, so the caller gets
				// RESULT_CANCELED.
				finish();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
