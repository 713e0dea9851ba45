/*
 * Stand-in for the devsmart HorizontalListView library, written here from its callers: a small
 * horizontal AdapterView that lays its adapter's views side by side, scrolls sideways with a drag
 * and sends a tap on an item to the OnItemClickListener.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int offset;
	private final GestureDetector gestures;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return true;
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				offset += (int) distanceX;
				requestLayout();
				return true;
			}
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) return performItemClick(child, i, adapter.getItemId(i));
				}
				return true;
			}
		});
	}
	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}
	/** The views are made from the adapter when the list lays out, so items added later show. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		removeAllViewsInLayout();
		requestLayout();
	}
	@Override
	public View getSelectedView() {
		return null;
	}
	@Override
	public void setSelection(int position) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) return;
		if (getChildCount() != adapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			}
		}
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) width += getChildAt(i).getMeasuredWidth();
		offset = Math.max(0, Math.min(offset, width - (r - l)));
		int left = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
			left += child.getMeasuredWidth();
		}
	}
}
