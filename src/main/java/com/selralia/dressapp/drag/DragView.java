/*
 * Draws a bitmap copy of a dragged view at a chosen spot in a host's overlay. show adds it, move
 * places it and redraws it, and remove takes it off and recycles the bitmap, so the view cannot be
 * shown again after remove.
 */
package com.selralia.dressapp.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The copy of the dragged view that follows the finger. It is drawn in the overlay of the layout
 * that holds the dragged view, so it is never one of that layout's children.
 */
public class DragView extends View {

	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint();
	private ViewGroup mHost;

	public DragView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
		// a little see-through, so it reads as a copy
		mPaint.setAlpha(200);
	}

	/**
	 * Shows the copy over host, its top-left corner at (left, top) of host.
	 */
	void show(ViewGroup host, int left, int top) {
		mHost = host;
		host.getOverlay().add(this);
		move(left, top);
	}

	void move(int left, int top) {
		// The bounds are set straight from the bitmap's size, so the copy is drawn at full size
		// without a measure pass.
		layout(left, top, left + mBitmap.getWidth(), top + mBitmap.getHeight());
		invalidate();
	}

	void remove() {
		mHost.getOverlay().remove(this);
		mBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}
}
