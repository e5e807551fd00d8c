/*
 * Shows one help topic, chosen by index. onCreate reads the helpOption extra and uses it as the
 * same index into four parallel arrays: titles and contents from string resources, and popup and
 * header icon names from ControllerTheme, which are resolved to drawables. applyTemplateResources
 * first sets the themed background, action bar, title font and popup frame.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.widget.DressappTextView;

public class ActivityHelpContent extends DressAppActivity implements TemplatableActivity{
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "ActivityHelpContent";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_content);
		applyTemplateResources();
		// Defaults to 0, the first topic, when the extra is missing.
		int option = 0;
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
			option = intent.getIntExtra("helpOption", 0);
		}else{
			finish();
		}
		DressappTextView title = (DressappTextView) findViewById(R.id.helpTitle);
		TextView text = (TextView) findViewById(R.id.helpText);
		ImageView popup_Image = (ImageView) findViewById(R.id.helpPopupImage);
		ImageView head_icon = (ImageView) findViewById(R.id.helpHeaderImage);
		
		// The four arrays must stay the same length and in the same order, because one index picks
		// from all of them. For example, option 2 takes the third title, text, popup and icon, and
		// an index past the end of any array throws.
		String[] help_titles = getResources().getStringArray(R.array.help_list);
		String[] help_contents = getResources().getStringArray(R.array.help_content);
		String[] help_popups = ControllerTheme.Values.ARRAY_HELP_CONTENT_POPUP;
		String[] help_icons = ControllerTheme.Values.ARRAY_HELP_HEAD_ICONS;
		title.setText(help_titles[option]);
		text.setText(help_contents[option]);
		popup_Image.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(help_popups[option], Drawable.class));
		head_icon.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(help_icons[option], Drawable.class));
	}

	@Override
	public void applyTemplateResources() {
		RelativeLayout baseLayout = (RelativeLayout) this.findViewById(R.id.baseLayout);
		baseLayout.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_help", Drawable.class));

		View actionBar = this.findViewById(R.id.actionBar);
		actionBar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		
		DressappTextView helpContentTitle = (DressappTextView) this.findViewById(R.id.helpTitle);
		helpContentTitle.setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		
		ImageView helpContentPopup = (ImageView) this.findViewById(R.id.helpPopupFrameImage);
		helpContentPopup.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("img_help_popup", Drawable.class));
		
		
	}
}
