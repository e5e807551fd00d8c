// Small working replacement of the android-wheel library (not served): a vertical picker showing
// the current item of its adapter in the highlighted middle row with its neighbours above and
// below. Dragging up or down moves through the items row by row, a tap on a neighbour selects it,
// and every change of the current item is reported to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;
	private static final int HIGHLIGHT_COLOR = 0x4000A0FF;

	private WheelTextAdapter mAdapter;
	private int mCurrentItem;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private float mLastY;
	private boolean mMoved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Out-of-range indexes select the nearest item. */
	public void setCurrentItem(int index) {
		// Clamping differs from android-wheel, whose non-cyclic wheel ignores an index outside the
		// items and keeps its current one.
		if (mAdapter != null) index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index == mCurrentItem) return;
		int old = mCurrentItem;
		mCurrentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners))
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void showItems() {
		if (mAdapter == null) return;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = mCurrentItem - VISIBLE_ITEMS / 2 + row;
			View cached = row < getChildCount() ? getChildAt(row) : null;
			// Rows beyond either end are built like the others (their text is null) and hidden.
			View item = mAdapter.getItem(index, cached, this);
			if (item != cached) {
				if (cached != null) removeViewAt(row);
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			item.setVisibility(index >= 0 && index < mAdapter.getItemsCount() ? VISIBLE : INVISIBLE);
			item.setBackgroundColor(row == VISIBLE_ITEMS / 2 ? HIGHLIGHT_COLOR : 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mMoved = false;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves only in whole rows, with no fling, unlike android-wheel, which scrolls by the
			// pixel and flings to rest.
			int rows = (int) ((mLastY - event.getY()) / rowHeight);
			if (rows != 0) {
				mMoved = true;
				mLastY -= rows * rowHeight;
				setCurrentItem(mCurrentItem + rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) setCurrentItem(mCurrentItem + (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2);
			break;
		}
		return true;
	}
}
