package com.brasaza.picblend.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An overlay (sticker or text) on the photo. It draws its image scaled to its own size. Its only
 * possible child is the shared selection frame, so a PhotoView with a child is the selected one.
 * Its place, angle and scale are view transforms, which new layout params leave as they are.
 */
public class PhotoView extends ViewGroup {
	public interface OnPhotoListener {
		void onModifyPhoto(PhotoView view);
	}
	private OnPhotoListener listener;
	private View rlcontrol, rltext, rlstickercontrol, frame, rlMore;
	private float lastX, lastY, startDistance, startScale;

	public PhotoView(Context context) {
		super(context);
	}
	public void setListener(OnPhotoListener listener, View rlcontrol, View rltext, View rlstickercontrol, View frame, View rlMore) {
		this.listener = listener;
		this.rlcontrol = rlcontrol;
		this.rltext = rltext;
		this.rlstickercontrol = rlstickercontrol;
		this.frame = frame;
		this.rlMore = rlMore;
	}
	public void setImage(Bitmap bitmap) {
		// The image is the background, so it stretches to the view's size, and
		// recycleImagesFromView can free it through getBackground.
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}
	public void setXY(int x, int y) {
		setTranslationX(x);
		setTranslationY(y);
	}
	public void RotateView(float degrees) {
		setRotation(getRotation() + degrees);
	}
	public void ZoomView(float delta) {
		// The delta is added to the scale, not multiplied: 2 - 0.1 gives 1.9.
		setScale(getScaleX() + delta);
	}
	public void MoveViewHorizontal(int pixels) {
		setTranslationX(getTranslationX() + pixels);
	}
	public void MoveViewVertical(int pixels) {
		setTranslationY(getTranslationY() + pixels);
	}
	private void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
	/** The distance between the first two fingers, as on the screen. */
	private float distance(MotionEvent event) {
		// getX is in the view's own scaled coordinates. Multiplying by the scale keeps the ratio
		// correct while the pinch changes that scale.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * getScaleX();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A view can have only one parent, so the shared frame is first detached from the
			// overlay that held it.
			if (frame.getParent() != null) ((ViewGroup) frame.getParent()).removeView(frame);
			addView(frame);
			rlstickercontrol.setVisibility(View.VISIBLE);
			rlcontrol.setVisibility(View.GONE);
			rltext.setVisibility(View.GONE);
			rlMore.setVisibility(View.GONE);
			// Raw coordinates are used because moving the view shifts its local ones.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// The guard skips the ratio when both fingers went down on the same point.
				if (startDistance > 0) setScale(startScale * distance(event) / startDistance);
			}
			else if (Float.isNaN(lastX)) {
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			else {
				// Only whole pixels are applied, and lastX advances by that amount, so the dropped
				// fraction carries into the next move.
				int dx = (int) (event.getRawX() - lastX), dy = (int) (event.getRawY() - lastY);
				MoveViewHorizontal(dx);
				MoveViewVertical(dy);
				lastX += dx;
				lastY += dy;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left may not be the one the drag followed: it starts again from the next move
			lastX = Float.NaN;
			break;
		case MotionEvent.ACTION_UP:
			// setListener must have been called before the first touch; frame and the panels are
			// used on ACTION_DOWN as well.
			listener.onModifyPhoto(this);
			break;
		}
		// Taking every event keeps the whole gesture, down to ACTION_UP, on this view.
		return true;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child, the selection frame, is measured and laid out to fill the view exactly.
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			child.layout(0, 0, r - l, b - t);
		}
	}
}
