/*
 * A TextView that draws in one custom font loaded from assets and shared by all instances, and
 * that is rotated 45 degrees when its XML rotate attribute is set. Each constructor loads the
 * typeface on first use and applies it; the setFont helpers then swap in other typefaces and
 * colours at run time.
 */
package com.selralia.dressapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selralia.dressapp.R;

public class DressappTextView extends TextView {

	//-------------------------------------------------------------------------------------------------------
	// Static
	//-------------------------------------------------------------------------------------------------------
	
	private static final String DEFAULT_FONT =  "fonts/font_a.ttf"; 
	/**
	 * Loaded lazily by whichever constructor runs first and then reused, so the asset is read only
	 * once.
	 */
	static Typeface face = null;
	static ViewGroup.LayoutParams params = null;
	
	//-------------------------------------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------------------------------------
	
	private boolean rotate = false;
	
	public DressappTextView(Context context) { 
		super(context);
		
		if(DressappTextView.face == null){
			DressappTextView.face = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT); 
		}
		
		setTypeface(face);  
	}
	
	public DressappTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		// In the layout editor this whole block is skipped, so the preview shows the default font
		// and no rotation.
		if (!isInEditMode()){
			
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DressappTextView);
			// Index 0 is the first attribute of the DressappTextView styleable and defaults to no
			// rotation; only this constructor reads it.
			rotate = a.getBoolean(0, false);
			if(DressappTextView.face == null){
				DressappTextView.face = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT); 
			}
			
			setTypeface(face);
			
		}
		
	} 
	
	public DressappTextView(Context context, AttributeSet attrs, int defStyle){
		
	   super(context, attrs, defStyle);
	   
	   if(DressappTextView.face == null){
		   DressappTextView.face = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT); 
	   }
	   
	   setTypeface(face);
	   
	}
	
	public DressappTextView(Context context, ViewGroup.LayoutParams params, int size){
		
		super(context);
		
		if(DressappTextView.face == null){
			DressappTextView.face = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT); 
		}
		
		// The size is in scaled pixels, TextView's default unit.
		setTextSize(size);
		
		setTypeface(face);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    
	    canvas.save();
	    if(rotate)
	    	canvas.rotate(45, 0, 0);
	    super.onDraw(canvas);
	    canvas.restore();
	}
	
	public void setFont(Typeface tipeface){
		if (null!=tipeface)
			this.setTypeface(tipeface);
	}
	
	public void setFontBold(Typeface tipeface){
		if (null!=tipeface)
			this.setTypeface(tipeface,Typeface.BOLD);
	}
	
	public void setColor(int color){
		this.setTextColor(color);
	}
	
	public void setFont(Typeface typeface, Integer color, boolean bold){
		if (bold)
			this.setFontBold(typeface);
		else
			this.setFont(typeface);
		this.setColor(color);
	}
	
}
