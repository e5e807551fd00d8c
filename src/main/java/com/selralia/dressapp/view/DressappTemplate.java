/*
 * Builds a selectable template tile from an inflated layout that holds a picture, a name and a
 * selection mark. The attribute constructors read the picture, the name resource and the initial
 * selection from XML and apply them through the public setters. Code that creates the tile
 * directly uses those same setters.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selralia.dressapp.R;

public class DressappTemplate extends RelativeLayout {
	
	private ImageView mImageViewSelected;
	private ImageView mImageViewTemplate;
	private TextView mTextViewTemplate;
	
	private boolean mTemplateSelected;
	private String mTemplateName;
	private Drawable mTemplateDrawable;
	
	public DressappTemplate(Context context) {
		super(context);
		init(context);
	}

	public DressappTemplate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.DressappTemplate, 0, 0);

		// Attributes are read by position in the styleable array: 0 is the picture, 1 the name
		// resource, 2 the selected flag. The name is required, since a missing resource id of 0
		// makes getString throw; recycle runs even then.
		try {
			mTemplateSelected = a.getBoolean(2, false);
			mTemplateName = getResources().getString(a.getResourceId(1, 0));
			mTemplateDrawable =  a.getDrawable(0);
			setAttrs();
		} finally {
			a.recycle();
		}
	}

	public DressappTemplate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.DressappTemplate, 0, 0);

		try {
			mTemplateSelected = a.getBoolean(2, false);
			mTemplateName = getResources().getString(a.getResourceId(1, 0));
			mTemplateDrawable =  a.getDrawable(0);
			setAttrs();
		} finally {
			a.recycle();
		}

	}
	
	/**
	 * Inflating into this view adds the item layout as children, so the lookups and setters find
	 * views only after this runs.
	 */
	private void init(Context context){
		inflate(context, R.layout.dressapp_template_item, this);
		mImageViewTemplate = (ImageView) findViewById(R.id.imageViewTemplate);
		mTextViewTemplate = (TextView) findViewById(R.id.textViewTemplate);
		mImageViewSelected = (ImageView) findViewById(R.id.imageViewSelected);
	}

	private void setAttrs(){
		setTemplateImage(mTemplateDrawable);
		setTemplateName(mTemplateName);
		setSelected(mTemplateSelected);
	}
	
	public void setTemplateName(String name){
		if(mTextViewTemplate != null){
			mTextViewTemplate.setText(name);
		}
	}
	
	public void setTemplateImage(Drawable image){
		if(mImageViewTemplate != null){
			mImageViewTemplate.setImageDrawable(image);
		}
	}
	
	/**
	 * Only shows or hides the mark, using GONE so it takes no space. super is not called, so the
	 * view's own selected state is left untouched.
	 */
	@Override
	public void setSelected(boolean selected){
		if(mImageViewSelected != null){
			if(selected){
				mImageViewSelected.setVisibility(View.VISIBLE);
			} else {
				mImageViewSelected.setVisibility(View.GONE);
			}
		}
	}

}
