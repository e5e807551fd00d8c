/*
 * Turns horizontal touch gestures into scroll offsets over a row of full-width pages, then eases
 * the row onto one page with a Scroller. Both touch callbacks share the down point and mDragging,
 * and startDragIfMoved decides when a gesture becomes a drag. On release, snapToScreen sets
 * mCurrentScreen at once and starts the animation. mScrollRunnable then steps the Scroller each
 * frame and calls the listener when it stops. onLayout realigns the scroll to mCurrentScreen
 * whenever neither a drag nor an animation is under way.
 */
package com.selralia.dressapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child is a page as wide as the pager, laid side by side, and a swipe
 * moves one page. Child i is screen i. The listener hears of a new screen once a swipe or an
 * animated setCurrentScreen has settled there. While disabled, touches do not move the pages.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private static final int SNAP_DURATION = 400;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	/**
	 * Four times the system minimum fling speed, in pixels per second as
	 * computeCurrentVelocity(1000) reports it; slower releases settle on the nearest page instead
	 * of turning one.
	 */
	private final int mMinFlingVelocity;

	/**
	 * Set to the target as soon as a snap starts, so during an animation it already names the page
	 * being moved to.
	 */
	private int mCurrentScreen = 0;
	/**
	 * Set when an animation toward mCurrentScreen starts from another screen; the listener is
	 * called when the animation ends.
	 */
	private boolean mSwitchPending = false;
	/**
	 * True from the moment a gesture counts as a horizontal drag, or from a down that catches a
	 * running animation, until up or cancel.
	 */
	private boolean mDragging = false;
	/**
	 * mDownX and mDownY are the down point for the slop test and the swipe direction; mLastX is
	 * the x already applied to the scroll, so each move scrolls only by its new delta.
	 */
	private float mDownX, mDownY, mLastX;

	private OnScreenSwitchListener mOnScreenSwitchListener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Screens outside 0..getChildCount()-1 are clamped to the nearest one. Without animation the
	 * pager jumps and the listener is not called.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		// With no children the bounds collapse: min(-1, screen) is -1 and max(0, -1) gives 0.
		screen = Math.max(0, Math.min(getChildCount() - 1, screen));
		if (animate) {
			snapToScreen(screen);
		} else {
			// Stopping the scroller and clearing mSwitchPending drops any notice a running snap
			// still owed.
			mScroller.forceFinished(true);
			mSwitchPending = false;
			mCurrentScreen = screen;
			scrollTo(screen * getWidth(), 0);
			invalidate();
		}
	}

	/**
	 * Pages without layout params fill the pager.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Every page gets the pager's width; the pager is as high as its highest page when its own
	 * height is not fixed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every page is measured exactly as wide as the pager, which the i * width scroll math
		// relies on.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i starts at i * width, so scrollX = i * width shows page i.
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// a layout pass during a drag or an animation leaves the pages where they are
		if (mScroller.isFinished() && !mDragging) {
			// Re-clamped because children may have been removed since the screen was chosen;
			// scrollTo then realigns the page after a size change.
			mCurrentScreen = Math.max(0, Math.min(getChildCount() - 1, mCurrentScreen));
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	private void snapToScreen(int screen) {
		// Once raised, the flag survives a snap that interrupts another, so the first snap's
		// notice still arrives when the last one ends, even if the new target equals
		// mCurrentScreen.
		mSwitchPending = mSwitchPending || screen != mCurrentScreen;
		mCurrentScreen = screen;
		// Measured from where the pages are now, possibly mid-drag: width 400 at scrollX 520
		// snapping to screen 1 gives dx -120.
		int dx = screen * getWidth() - getScrollX();
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		// Removing first keeps a single runnable per frame when snaps follow each other.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	/**
	 * Runs once per frame while the pages move toward mCurrentScreen, and tells the listener when
	 * they arrive.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mSwitchPending && !mDragging) {
				mSwitchPending = false;
				if (mOnScreenSwitchListener != null) {
					mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
				}
			}
		}
	};

	/**
	 * Takes the gesture from the pages once it is a horizontal drag, or at once while the pages
	 * are still moving.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A down while the pages still move is intercepted at once, so the finger catches the
			// moving page.
			mDragging = !mScroller.isFinished();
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
		if (!isEnabled() || getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Every event feeds the tracker, so the velocity at release covers the whole gesture.
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				int max = (getChildCount() - 1) * getWidth();
				// A finger moving left (x falling) raises scrollX and reveals the next page; the
				// clamp stops at the last page, e.g. 800 for three pages 400 wide.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(max, x)), 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				// The fling direction comes from the total movement since down, not from the
				// velocity's sign.
				float moved = ev.getX() - mDownX;
				mDragging = false;
				// A fast swipe turns one page in its direction; a slow one settles on the page
				// that shows most.
				if (Math.abs(velocity) > mMinFlingVelocity && moved > mTouchSlop && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (Math.abs(velocity) > mMinFlingVelocity && moved < -mTouchSlop
						&& mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					// Nearest page: width 400 at scrollX 590 gives 790 / 400 = 1, at 610 gives 810
					// / 400 = 2; Math.max(1, ...) avoids dividing by zero before layout.
					snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
				}
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Only a move wider than the slop and more horizontal than vertical becomes a drag, so
		// vertical gestures inside pages are left alone.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Restarting from here keeps the page from jumping by the slop distance.
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}
}
