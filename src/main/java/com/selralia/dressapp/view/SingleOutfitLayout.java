/*
 * Inflates the outfit tile layout and gives its LinearLayout1 the theme's bg_detail drawable as
 * background; it holds no state and has no methods beyond the constructor.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;

public class SingleOutfitLayout extends FrameLayout{

	public SingleOutfitLayout(Context context) {
		super(context);
		
		inflate(context, R.layout.layout_single_outfit, this);

		
		
		LinearLayout liLa = (LinearLayout) findViewById(R.id.LinearLayout1);
		// Background is looked up by name in the current theme.
		liLa.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
		
	}

}
