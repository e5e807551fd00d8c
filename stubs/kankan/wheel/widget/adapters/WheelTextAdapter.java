// Small working replacement of the android-wheel library (not served): base of the wheel adapters,
// which show each item as a centred line of text in a reused TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class WheelTextAdapter {

	protected Context context;
	private int textSize = 24;

	protected WheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	/** Null for an index outside the items. */
	public abstract CharSequence getItemText(int index);

	/** In sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Builds a view even for an index outside the items, unlike android-wheel's
	 * AbstractWheelTextAdapter, which returns null there.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTypeface(Typeface.DEFAULT);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}
}
