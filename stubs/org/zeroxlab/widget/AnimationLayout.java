// Small working replacement of the 0xlab AnimationLayout (not served): a sliding side menu. Its
// first child is the sidebar, its second the content, which covers it. Opening slides the content
// right by the sidebar's width (the sidebar's android:layout_width when it is a size, else 4/5 of
// this layout's width) and shows the sidebar; closing slides it back and hides the sidebar. The
// new position is taken at once, with a short slide drawn from the old one; then the listener is
// told, and after closing pendingIntent, when set, is started from mContext and cleared.
package org.zeroxlab.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

public class AnimationLayout extends ViewGroup {

	private static final int DURATION = 200;

	/** Starts pendingIntent. */
	public static Context mContext;

	/** Started from mContext once the sidebar has closed. */
	public Intent pendingIntent;

	private View mSidebar;
	private View mContent;
	private Listener mListener;
	private boolean mOpened;

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		boolean onContentTouchedWhenOpening();
	}

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSidebar = getChildAt(0);
		mContent = getChildAt(1);
		mSidebar.setVisibility(INVISIBLE);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public boolean isOpening() {
		return mOpened;
	}

	public void toggleSidebar() {
		if (mOpened) closeSidebar();
		else openSidebar();
	}

	private void openSidebar() {
		if (mOpened) return;
		mOpened = true;
		mSidebar.setVisibility(VISIBLE);
		slide(-mSidebar.getMeasuredWidth());
		// Both listener calls here come at once, before the slide is drawn, unlike the 0xlab
		// layout, which makes them when its slide animation ends.
		if (mListener != null) mListener.onSidebarOpened();
	}

	public void closeSidebar() {
		if (!mOpened) return;
		mOpened = false;
		mSidebar.setVisibility(INVISIBLE);
		slide(mSidebar.getMeasuredWidth());
		if (mListener != null) mListener.onSidebarClosed();
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent != null && mContext != null) mContext.startActivity(intent);
	}

	/** Moves the content to its new place now and draws it sliding there from fromX away. */
	private void slide(int fromX) {
		requestLayout();
		TranslateAnimation animation = new TranslateAnimation(fromX, 0, 0, 0);
		animation.setDuration(DURATION);
		mContent.startAnimation(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int sidebarWidth = mSidebar.getLayoutParams().width > 0 ? mSidebar.getLayoutParams().width : width * 4 / 5;
		mSidebar.measure(MeasureSpec.makeMeasureSpec(sidebarWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = mOpened ? mSidebar.getMeasuredWidth() : 0;
		mSidebar.layout(0, 0, mSidebar.getMeasuredWidth(), b - t);
		mContent.layout(left, 0, left + r - l, b - t);
	}

	/** While open, every touch on the content goes to the listener instead of the content. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mOpened && event.getX() >= mContent.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOpened && event.getAction() == MotionEvent.ACTION_UP && event.getX() >= mContent.getLeft() && mListener != null)
			mListener.onContentTouchedWhenOpening();
		return mOpened;
	}
}
