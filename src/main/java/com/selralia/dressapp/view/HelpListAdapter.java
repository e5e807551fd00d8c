/*
 * Feeds a list of help rows, each pairing a text from the help_list string array with a theme icon
 * name at the same index. The text array sets the row count, so the icon array must be at least as
 * long.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;

public class HelpListAdapter extends BaseAdapter {
	
	private final static String LOG_TAG = "HelpListAdapter";
	
	String[] texts = null;
	String[] images = null;
	Context context = null;

	public HelpListAdapter(Context context) {
		this.context = context;
		images = ControllerTheme.Values.ARRAY_HELP_HEAD_ICONS;
		texts = context.getResources().getStringArray(R.array.help_list);
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Pair<String, String> getItem(int position) {
		Pair<String, String> data = new Pair<String, String>(
				texts[position],
				images[position]);
		return data;
	}

	/**
	 * Ids are the pair's hash, so rows with equal text and icon share an id.
	 */
	@Override
	public long getItemId(int position) {
		Pair<String, String> m = getItem(position);
		return m.hashCode();
	}

	/**
	 * Reuses a recycled row when one is given and resolves the text color and icon from the
	 * current theme on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<String, String> data = getItem(position);
		View rowView = convertView;
		if (rowView == null) {
			rowView = View.inflate(context, R.layout.layout_help_list_item, null);
		}
		TextView textView = (TextView) rowView
				.findViewById(R.id.helpListItemText);
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.helpListItemImage);
		
		textView.setTextColor(ControllerTheme.INSTANCE.getResourceByName("help_list_item", Integer.class).intValue());
		textView.setText(data.first);
		imageView.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(data.second, Drawable.class));
		return rowView;
	}

}
