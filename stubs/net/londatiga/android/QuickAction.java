// Small working replacement of the londatiga QuickAction popup (not served): a popup window below
// an anchor view listing its action items (title with the icon on its left) in a column. A tap on
// an item or outside the popup closes it.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction extends PopupWindow {

	public static final int VERTICAL = LinearLayout.VERTICAL;

	private LinearLayout mItems;

	public QuickAction(Context context, int orientation) {
		super(context);
		mItems = new LinearLayout(context);
		mItems.setOrientation(orientation);
		setContentView(mItems);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xEE202020));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(ActionItem action) {
		TextView item = new TextView(mItems.getContext());
		item.setId(action.actionId);
		item.setText(action.title);
		item.setTextColor(Color.WHITE);
		item.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
		int padding = (int) (10 * mItems.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		item.setCompoundDrawablePadding(padding);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap only dismisses the popup, unlike the londatiga QuickAction, which also
				// reports the tapped item to its OnActionItemClickListener.
				dismiss();
			}
		});
		mItems.addView(item);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
