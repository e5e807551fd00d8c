/*
 * Shows adapter items side by side and scrolls them horizontally. onLayout calls update, which
 * uses fill to keep just enough children to cover the width at scroll offset mCurrentX and
 * recycles the rest. update then lays the children out from mFirstLeft. Drags begin past the touch
 * slop, and flings run on a Scroller polled once per frame; both change the offset through moveBy.
 * Data observer callbacks either flag a rebuild or reset the state, then request a layout.
 */
package com.selralia.dressapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out in one row and scrolls sideways (drag or fling). Only the items
 * in sight are children; items that leave the row are kept and handed back to the adapter as
 * convert views. A tap on an item calls the OnItemClickListener with (this, item view, position,
 * id).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/**
	 * Scroll position: the row's x shown at the left edge, from 0 to mMaxX. mMaxX is only known
	 * once the last item has been laid out.
	 */
	private int mCurrentX = 0;
	/**
	 * Starting at Integer.MAX_VALUE leaves scrolling to the right unbounded until fill reaches the
	 * last item and computes the real limit.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Adapter position of the first child and row x of its left edge.
	 */
	private int mFirstPosition = 0;
	private int mFirstLeft = 0;
	/**
	 * Set when the adapter data or the view's size changes; the next update then rebuilds every
	 * child from the adapter.
	 */
	private boolean mDataChanged = false;

	/**
	 * Holds views that were taken out of the row; they are reused only when the adapter has a
	 * single view type.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX, mLastX;
	private boolean mDragging = false;

	/**
	 * notifyDataSetChanged rebuilds the items in sight and keeps the scroll position;
	 * notifyDataSetInvalidated starts again from the first item.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * A null adapter empties the row.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its changes from reaching this view after the
			// switch.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	/**
	 * The row has no selected item.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		removeAllViewsInLayout();
		mRecycled.clear();
		mScroller.forceFinished(true);
		mCurrentX = 0;
		mMaxX = Integer.MAX_VALUE;
		mFirstPosition = 0;
		mFirstLeft = 0;
		mDataChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Another size changes which items are in sight and their heights.
			mDataChanged = true;
		}
		update();
	}

	/**
	 * Brings the children in line with mCurrentX: drops the items that left the row, adds the ones
	 * that came in, and places them.
	 */
	private void update() {
		if (mAdapter == null || getWidth() == 0) {
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			// Every child goes to the recycled list, so fill rebuilds the row from the same scroll
			// position with fresh adapter views.
			while (getChildCount() > 0) {
				recycle(getChildCount() - 1);
			}
			mMaxX = Integer.MAX_VALUE;
			// If the data shrank below the first shown item, the row starts over at item 0.
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = 0;
				mFirstLeft = 0;
			}
		}
		fill();
		// When fill finds the true end below the current position, as after items are removed, the
		// scroll is pulled back to the end and the row is filled again.
		if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
			mScroller.forceFinished(true);
			fill();
		}
		// Example: mFirstLeft 300 and mCurrentX 350 put the first child at x -50, partly past the
		// left edge.
		int x = mFirstLeft - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void fill() {
		int width = getWidth();
		int count = mAdapter.getCount();
		// items gone past the left edge
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mCurrentX) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			mFirstPosition++;
			recycle(0);
		}
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// items gone past the right edge
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mCurrentX + width) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		int position = mFirstPosition + getChildCount();
		// Items are added at the end until the right edge is covered or the adapter runs out.
		while (right < mCurrentX + width && position < count) {
			right += addItem(position++, -1).getMeasuredWidth();
		}
		if (position >= count) {
			// Reaching the last item fixes mMaxX; a row narrower than the view gives 0, so it
			// cannot scroll.
			mMaxX = Math.max(0, right - width);
		}
		// Earlier items are added at the front while a gap shows at the left, moving mFirstLeft
		// back by each new item's width.
		while (mFirstLeft > mCurrentX && mFirstPosition > 0) {
			mFirstLeft -= addItem(--mFirstPosition, 0).getMeasuredWidth();
		}
	}

	/**
	 * Gets the item's view from the adapter, reusing a dropped one when all items are of one
	 * type, and adds it measured at the given child index (-1 for the end).
	 */
	private View addItem(int position, int index) {
		// With several view types a dropped view might not suit the new position, so none is
		// reused.
		View convertView = mAdapter.getViewTypeCount() == 1 ? mRecycled.poll() : null;
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// A fixed width is measured exactly, MATCH_PARENT takes the whole row width, and
		// WRAP_CONTENT is measured without a limit.
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: params.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The height follows the child's height rule within the row's exact height.
		child.measure(widthSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void recycle(int index) {
		if (mAdapter.getViewTypeCount() == 1) {
			mRecycled.offer(getChildAt(index));
		}
		removeViewInLayout(getChildAt(index));
	}

	/**
	 * Scrolls by dx pixels, within the row.
	 */
	private void moveBy(int dx) {
		// The result is clamped to [0, mMaxX]; for example, mCurrentX 20 and dx -50 give 0.
		mCurrentX = Math.max(0, Math.min(mMaxX, mCurrentX + dx));
		update();
		invalidate();
	}

	/**
	 * Runs once per frame while a fling goes on.
	 */
	private final Runnable mFlingRunnable = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int target = mScroller.getCurrX();
				moveBy(target - mCurrentX);
				// an end of the row stops it
				if (mCurrentX != target) {
					mScroller.forceFinished(true);
				} else {
					postOnAnimation(this);
				}
			}
		}
	};

	/**
	 * Takes the gesture from the items once it is a sideways drag, or at once while the row is
	 * still flinging (that touch only stops it).
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A down during a fling stops it and counts as a drag, so that touch does not click an
			// item.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				// A finger moving left gives a positive dx, which scrolls toward later items.
				moveBy((int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// The velocity is in pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// Negating the velocity makes a leftward swipe scroll toward the end, and the
					// fling stays between 0 and mMaxX.
					mScroller.fling(mCurrentX, 0, -velocity, 0, 0, mMaxX, 0, 0);
					removeCallbacks(mFlingRunnable);
					postOnAnimation(mFlingRunnable);
				}
			} else {
				// A release that never passed the slop counts as a tap.
				clickItemAt((int) ev.getX(), (int) ev.getY());
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void startDragIfMoved(MotionEvent ev) {
		if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void clickItemAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// Children are in adapter order starting at mFirstPosition, so child index i is
				// adapter position mFirstPosition + i.
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}
}
