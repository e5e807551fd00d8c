/*
 * Runs one drag gesture at a time for views inside a layout that forwards its events here.
 * onInterceptTouchEvent records each down point, and startDrag uses that point to work out the
 * finger's offset into the view. startDrag then draws the view into a bitmap shown as a DragView
 * and hides the original. A release walks the drop targets from last to first, hands the drop to
 * the first that contains the point and accepts it, then shows the original again and tells the
 * source. The down must therefore pass through here before startDrag is called.
 */
package com.selralia.dressapp.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Runs one drag at a time. The layout that holds the dragged views (a DragLayer) hands it its touch
 * and key events. While dragging, the view is hidden and a copy of it follows the finger; on
 * release the drop target under the finger gets the drop, and the source hears how it ended. A
 * drop outside every target leaves the view where it was.
 */
public class DragController {

	/**
	 * The dragged view itself moves to where it is dropped.
	 */
	public static final int DRAG_ACTION_MOVE = 0;

	private final Context mContext;
	/**
	 * drop searches this list from the end, so where targets overlap a later-added one wins.
	 */
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

	private boolean mDragging = false;
	/**
	 * Where the gesture started, in the coordinates of the layout that passes the events.
	 */
	private float mMotionDownX, mMotionDownY;
	/**
	 * Where the finger holds the dragged view, from its top-left corner.
	 */
	private int mTouchOffsetX, mTouchOffsetY;

	private View mOriginator;
	private ViewGroup mHost;
	private DragSource mDragSource;
	private Object mDragInfo;
	private DragView mDragView;

	public DragController(Context context) {
		mContext = context;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	/**
	 * Starts dragging v, a child of the layout that passes the events, from the point where the
	 * current gesture went down. Nothing happens while another drag runs or when the source does
	 * not allow it.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		// The parent must be a ViewGroup, because the copy is shown in its overlay and the offset
		// uses the view's left and top within it.
		if (mDragging || !source.allowDrag() || !(v.getParent() instanceof ViewGroup)) {
			return;
		}
		mOriginator = v;
		mHost = (ViewGroup) v.getParent();
		mDragSource = source;
		mDragInfo = dragInfo;
		// Example: a down at (130, 80) on a view whose top-left is (100, 50) gives an offset of
		// (30, 30), so the copy keeps the same point of the view under the finger.
		mTouchOffsetX = (int) mMotionDownX - v.getLeft();
		mTouchOffsetY = (int) mMotionDownY - v.getTop();

		// The bitmap is at least 1x1, because a bitmap cannot be created with a zero width or
		// height.
		Bitmap copy = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(copy));
		mDragView = new DragView(mContext, copy);
		mDragView.show(mHost, v.getLeft(), v.getTop());
		// INVISIBLE rather than GONE keeps the view's place in the layout while only the copy is
		// seen.
		v.setVisibility(View.INVISIBLE);
		mDragging = true;
	}

	/**
	 * Keys do nothing else while a drag runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mDragging;
	}

	/**
	 * Focus does not move while a drag runs.
	 */
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return mDragging;
	}

	/**
	 * Notes where each gesture goes down, and takes the rest of the gesture once a drag runs. A
	 * release that comes here ends the drag at once.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = ev.getX();
			mMotionDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				drop(ev.getX(), ev.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				endDrag();
			}
			break;
		}
		return mDragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.move(x - mTouchOffsetX, y - mTouchOffsetY);
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * Gives the drop to the last added target under (x, y) that accepts it.
	 */
	private void drop(float x, float y) {
		int[] location = new int[2];
		mHost.getLocationOnScreen(location);
		// The finger and every target are turned into screen coordinates, so a target need not be
		// the host or one of its children.
		int screenX = location[0] + (int) x;
		int screenY = location[1] + (int) y;
		View dropped = null;
		for (int i = mDropTargets.size() - 1; i >= 0 && dropped == null; i--) {
			DropTarget target = mDropTargets.get(i);
			View view = (View) target;
			view.getLocationOnScreen(location);
			int tx = screenX - location[0];
			int ty = screenY - location[1];
			// The point must fall in [0, width) by [0, height) of the target; only then is
			// acceptDrop asked.
			if (tx >= 0 && ty >= 0 && tx < view.getWidth() && ty < view.getHeight()
					&& target.acceptDrop(mDragSource, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo)) {
				target.onDrop(mDragSource, tx, ty, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
				dropped = view;
			}
		}
		// The source is saved first because endDrag clears mDragSource; when no target took the
		// drop, onDropCompleted gets null and false.
		DragSource source = mDragSource;
		endDrag();
		source.onDropCompleted(dropped, dropped != null);
	}

	private void endDrag() {
		mDragging = false;
		mOriginator.setVisibility(View.VISIBLE);
		mDragView.remove();
		mDragView = null;
		mOriginator = null;
		mHost = null;
		mDragSource = null;
		mDragInfo = null;
	}
}
