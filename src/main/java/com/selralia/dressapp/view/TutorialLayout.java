/*
 * Inflates one of seven tutorial page layouts into this LinearLayout, chosen by page number.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.selralia.dressapp.R;

public class TutorialLayout extends LinearLayout {

	public TutorialLayout(Context context, int pageNumber) {
		super(context);
		
		// Pages are numbered from 1, so 0, 8 or any other value matches no case and leaves the
		// layout empty with no error.
		switch(pageNumber){
		case 1:
			inflate(context, R.layout.activity_tutorial_1, this);
			break;
		case 2:
			inflate(context, R.layout.activity_tutorial_2, this);
			break;
		case 3:
			inflate(context, R.layout.activity_tutorial_3, this);
			break;
		case 4:
			inflate(context, R.layout.activity_tutorial_4, this);
			break;
		case 5:
			inflate(context, R.layout.activity_tutorial_5, this);
			break;
		case 6:
			inflate(context, R.layout.activity_tutorial_6, this);
			break;
		case 7:
			inflate(context, R.layout.activity_tutorial_7, this);
			break;
		default:
			break;
		
		}
		
	}
	
}
