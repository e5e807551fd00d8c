/*
 * Lists the help topics inside ActivityMenu's frame and opens ActivityHelpContent for the tapped
 * row. The row position is passed as helpOption, which ActivityHelpContent uses as an index into
 * its help arrays, so the adapter's rows must keep the order of those arrays. The action bar's
 * right button opens the tutorial screen.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.view.HelpListAdapter;

public class ActivityHelpList extends ActivityMenu implements TemplatableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before applyTemplateResources and the findViewById calls below, since they look
		// up views of this layout.
		fillInnerView(R.layout.activity_help_list);
		applyTemplateResources();

		mUpperActionBar.setShowRightButton(true);
		mUpperActionBar.setRightButtonText(R.string.showFastHelp);
		mUpperActionBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelpList.this, ActivityTutorial.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		mUpperActionBar.setShowRightMenu(false);
		mUpperActionBar.hideMenu(1);
		mUpperActionBar.setTitle(R.string.activity_help_title);

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setDivider(ControllerTheme.INSTANCE.getResourceByName("divider_help_list", Drawable.class));
		// The divider height is in pixels and uses the themed divider drawable set just above.
		lv.setDividerHeight(10);
		HelpListAdapter adapter = new HelpListAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent goHelpContent = new Intent(ActivityHelpList.this, ActivityHelpContent.class);
				// The position counts rows from 0, so tapping the third row sends 2.
				goHelpContent.putExtra("helpOption", position);
				startActivity(goHelpContent);
			}
		});
		
	}

	@Override
	public void applyTemplateResources() {
		RelativeLayout bgHelpList = (RelativeLayout) this.findViewById(R.id.helpListBackground);
		bgHelpList.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_help", Drawable.class));
	
		ImageView bgListView = (ImageView) this.findViewById(R.id.helpListImageViewListBackground);
		bgListView.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_help_list", Drawable.class));
	}
}
