/*
 * Shows one of the fashion-victim results, selected by the fashionVictim int extra, which defaults
 * to 0. That index picks the title and description from string arrays and the image name from
 * ControllerTheme's style array, so it must be valid in all three. The share button passes the
 * index to Sharer, except for index 2, which only shows the title in a toast.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.utils.Sharer;
import com.selralia.dressapp.widget.DressappTextView;

public class ActivityFashionVictim extends DressAppActivity implements TemplatableActivity {

	/**
	 * Debug tag
	 */
    private static String LOG_TAG = ActivityFashionVictim.class.getSimpleName();
    /**
     * Current type
     */
    int fashionVictimType= 0;
    /**
     * Images resources
     */
    String[] images = ControllerTheme.Values.ARRAY_STYLE_FASHION_VICTIM;
	
    
   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fashion_victim);
		applyTemplateResources();
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra or a null intent leaves the index at 0.
			fashionVictimType = intent.getIntExtra("fashionVictim", 0);
		}

		DressappTextView title = (DressappTextView)findViewById(R.id.fashionVictimTextViewScrollTitle);
		TextView description = (TextView)findViewById(R.id.fashionVictimTextViewDescription);
		ImageView image = (ImageView)findViewById(R.id.fashionVictimImageViewGirl);
		
		//Titulo
		
		final String[] titles = getResources().getStringArray(R.array.fashion_victim_title);
		// The same index is used for all three arrays, so their entries must stay in the same
		// order.
		title.setText(titles[fashionVictimType]);
		
		//Descripcion
		
		final String[] descriptions = getResources().getStringArray(R.array.fashion_victim_description);
		description.setText(descriptions[fashionVictimType]);
		
		//Imagen
		
		image.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(images[fashionVictimType], Drawable.class));
		
		//Boton compartir
		findViewById(R.id.fashionVictimBtnCompartir).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Index 2 never reaches Sharer; for 0 and 1, the flag passed is true only for
				// index 0.
				if(fashionVictimType != 2){
					Sharer.startShareFashionVictim(ActivityFashionVictim.this, fashionVictimType == 0 ? true : false);
				} else
					Toast.makeText(ActivityFashionVictim.this, titles[fashionVictimType], Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Themes the background, fonts, both action bars, the share button and the description colour
	 * by resource name; standard_body resolves to an Integer used as the text colour.
	 */
	public void applyTemplateResources() {
		((LinearLayout)findViewById(R.id.baseLayout)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"bg_know_style", Drawable.class));
		((DressappTextView)findViewById(R.id.fashionVictimTextViewTitle)).setFont(ControllerTheme.INSTANCE.getFontByName(
                "fonts/font_a.ttf"));
        ((DressappTextView)findViewById(R.id.fashionVictimTextViewScrollTitle)).setFont(
        		ControllerTheme.INSTANCE.getFontByName(
        				"fonts/font_a.ttf"));
		((LinearLayout)findViewById(R.id.fashionVictimActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"action_bar_gradient", Drawable.class));
		((LinearLayout)findViewById(R.id.fashionVictimFooterActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"action_bar_gradient", Drawable.class));
        ((Button)findViewById(R.id.fashionVictimBtnCompartir)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"selector_footer_round_button", Drawable.class));
        ((TextView)findViewById(R.id.fashionVictimTextViewDescription)).setTextColor(ControllerTheme.INSTANCE
				.getResourceByName("standard_body", Integer.class));
    }
}
