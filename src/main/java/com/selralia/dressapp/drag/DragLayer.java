/*
 * Lets its own children be dragged and dropped inside it. It forwards keys, touches and unhandled
 * focus moves to the DragController set on it. As the DropTarget, it places the dropped child from
 * the drop point less the finger offset. Without a controller it takes no touches and passes keys
 * on to the superclass.
 */
package com.selralia.dressapp.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Absolute layout whose children can be dragged around it. It passes its touch and key events to
 * its DragController, and is both the source and the target of the drags: a dropped child moves
 * to where the finger left it. It adds no children of its own.
 */
public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {

	private DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return (mDragController != null && mDragController.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here once a drag has begun is what routes the rest of the gesture to
		// onTouchEvent.
		return mDragController != null && mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return mDragController != null && mDragController.dispatchUnhandledMove(focused, direction);
	}

	// DragSource
	public boolean allowDrag() {
		return true;
	}

	public void onDropCompleted(View target, boolean success) {
	}

	// DropTarget
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		return true;
	}

	/**
	 * dragInfo is the dragged child; it keeps its size and gets its top-left corner at the drop
	 * point less the offset of the finger.
	 */
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// Example: a drop at (200, 150) with the finger 30 and 20 pixels into the view puts its
		// corner at (170, 130). Width and height come from the old params, so a WRAP_CONTENT or
		// MATCH_PARENT child keeps that rule.
		View v = (View) dragInfo;
		v.setLayoutParams(new MyAbsoluteLayout.LayoutParams(v.getLayoutParams().width, v.getLayoutParams().height,
				x - xOffset, y - yOffset));
	}
}
