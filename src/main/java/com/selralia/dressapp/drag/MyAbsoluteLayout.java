/*
 * Places each child at fixed pixel coordinates taken from its own LayoutParams. Children are
 * measured with the parent's specs, and the layout sizes itself to the furthest right and bottom
 * edge of any visible child, plus padding. DragLayer builds on it and rewrites a child's x and y
 * to move it.
 */
package com.selralia.dressapp.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout that puts every child at the x, y of its LayoutParams (pixels from the top-left corner,
 * inside the padding), at the size the child measures.
 */
public class MyAbsoluteLayout extends ViewGroup {

	public MyAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without a fixed size the layout is as big as needed to hold every child.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no room, while INVISIBLE ones still count.
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Example: a child at x 40 that measures 100 wide needs 140 pixels; the padding is
				// added once, after the loop.
				width = Math.max(width, lp.x + child.getMeasuredWidth());
				height = Math.max(height, lp.y + child.getMeasuredHeight());
			}
		}
		width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		// resolveSize lets an EXACTLY spec win and caps the wanted size at an AT_MOST limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int left = getPaddingLeft() + lp.x;
				int top = getPaddingTop() + lp.y;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for any other params type makes ViewGroup convert them through
		// generateLayoutParams when a child is added.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only the size carries over, so a converted child starts at (0, 0).
		return new LayoutParams(p.width, p.height, 0, 0);
	}

	/**
	 * Size and place of a child; x and y are in pixels.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}
	}
}
