/*
 * Draws a garment detail card: a fixed frame drawable, a garment bitmap scaled into a rectangle,
 * and a price and a label written at an angle. All positions and text sizes are percentages of the
 * view size, recomputed in setUp whenever the size changes. A touch release goes to the listener
 * as an image, price or label click, depending on where it landed.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selralia.dressapp.R;
import com.selralia.dressapp.interfaces.OnPrendaDetailClickListener;

public class ImageViewPrendaDetail extends ImageView{

	private Rect mPrendaRect;
	private Bitmap mPrendaBitmap;
	
	private int mLabelX;
	private int mLabelY;
	private String mLabelText;
	
	private int mPriceX;
	private int mPriceY;
	private String mPriceText;

	private int mWidth;
	private int mHeight;
	
	private Paint mPaint;
	private float mLabelTextSize;
	private float mPriceTextSize;
	
	/**
	 * Edges of the garment rectangle as percentages of width (left, right) and height (top,
	 * bottom).
	 */
	private static final float PERCENTILE_IMAGE_TOP = 20f;
	private static final float PERCENTILE_IMAGE_LEFT = 10f;
	private static final float PERCENTILE_IMAGE_RIGTH = 55f;
	private static final float PERCENTILE_IMAGE_BOTTOM = 90f;
	
	private static final float PERCENTILE_LABEL_X = 75f;
	private static final float PERCENTILE_LABEL_Y = 62f;
	/**
	 * Text size is the width divided by this, so a 400 px wide view gets 20 px text.
	 */
	private static final float TEXT_LABEL_RATIO = 20f; 
	/**
	 * Degrees of rotation around the canvas origin while the text is drawn.
	 */
	private static final float LABEL_ROTATION = -10f; 
	
	private static final float PERCENTILE_PRICE_X = 78f;
	private static final float PERCENTILE_PRICE_Y = 28f;
	private static final float TEXT_PRICE_RATIO = 20f; 
	private static final float PRICE_ROTATION = -9f; 
	
	private OnPrendaDetailClickListener onPrendaDetailClickListener;

	private int prendaimageResource = 0;
	/**
	 * White counts as unset, and onDraw paints black instead.
	 */
	private int labelColor = Color.WHITE;
	private int priceColor = Color.WHITE;

	public ImageViewPrendaDetail(Context context) {
		super(context);
		mPaint = new Paint();
		this.setImageResource(R.drawable.ico_prdetaillmainframe);
	}
	
	public ImageViewPrendaDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		this.setImageResource(R.drawable.ico_prdetaillmainframe);
	}
	
	public ImageViewPrendaDetail(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		mPaint = new Paint();
		this.setImageResource(R.drawable.ico_prdetaillmainframe);
	}
	
	/**
	 * For a 400x300 view the label sits at (300, 186) and the price at (312, 84), both with 20 px
	 * text. Each call also installs a fresh touch listener.
	 */
	private void setUp(){
		this.setWillNotDraw(false);
		mPaint.setTextAlign(Paint.Align.CENTER);
		
		mLabelX = (int) (mWidth*PERCENTILE_LABEL_X/100);
		mLabelY = (int) (mHeight*PERCENTILE_LABEL_Y/100);
		mLabelTextSize = (mWidth/TEXT_LABEL_RATIO);
		
		mPriceX = (int) (mWidth*PERCENTILE_PRICE_X/100);
		mPriceY = (int) (mHeight*PERCENTILE_PRICE_Y/100);
		mPriceTextSize = (mWidth/TEXT_PRICE_RATIO);
		
		applyPrendaImage();
		
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean toReturn = true;
				
				// Press and move are consumed so that the release arrives. The release returns
				// false so the view's own click handling still runs.
				if(event.getAction() == MotionEvent.ACTION_UP){
					toReturn = false;
					
					if(onPrendaDetailClickListener != null){
						int x = (int)event.getX();
						int y = (int)event.getY();
						
						// left part is the image, top right the price, bottom right the label
						if(x <= (mWidth/100)*66){
							onPrendaDetailClickListener.onImageClick();
						} else if(y <= (mHeight/100)*25){
							onPrendaDetailClickListener.onPriceClick();
						} else {
							
							onPrendaDetailClickListener.onLabelClick();
						}
					}
				}
				
				return toReturn;
			}
		});
	}
	
	/**
	 * For 400x300 the rectangle is (40, 60, 220, 270). Before the first size change the size is
	 * zero, so the rectangle stays empty until onSizeChanged calls setUp.
	 */
	private void applyPrendaImage(){
		int l = (int) (mWidth*PERCENTILE_IMAGE_LEFT/100);
		int t = (int) (mHeight*PERCENTILE_IMAGE_TOP/100);
		int r = (int) (mWidth*PERCENTILE_IMAGE_RIGTH/100);
		int b = (int) (mHeight*PERCENTILE_IMAGE_BOTTOM/100);
		mPrendaRect = new Rect(l,t,r,b);
		mPrendaBitmap = BitmapFactory.decodeResource(getResources(), prendaimageResource);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		setUp();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A null bitmap, when decoding yields none, is skipped.
		if(mPrendaBitmap != null){
			canvas.drawBitmap(mPrendaBitmap, null, mPrendaRect, mPaint);
		}
		if(mPriceText != null){
			if(priceColor != Color.WHITE){
				mPaint.setColor(priceColor);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			mPaint.setTextSize(mPriceTextSize);
			// Rotating back after drawing restores the canvas, so the label's rotation starts from
			// the same base.
			canvas.rotate(PRICE_ROTATION);
	        canvas.drawText(mPriceText, mPriceX, mPriceY, mPaint);
	        canvas.rotate(-PRICE_ROTATION);
		}
		if(mLabelText != null){
			if(labelColor != Color.WHITE){
				mPaint.setColor(labelColor);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			mPaint.setTextSize(mLabelTextSize);
			canvas.rotate(LABEL_ROTATION);
	        canvas.drawText(mLabelText, mLabelX, mLabelY, mPaint);
	        canvas.rotate(-LABEL_ROTATION);
		}
	}
	
	public void setOnPrendaDetailClickListener(OnPrendaDetailClickListener onPrendaDetailClickListener) {
		this.onPrendaDetailClickListener = onPrendaDetailClickListener;
	}
	
	/**
	 * Takes a color value, not a resource id, and compares it with Color.WHITE directly.
	 */
	public void setLabelColor(int colorResource){
		labelColor = colorResource;
		invalidate();
	}
	
	public void setPriceColor(int colorResource){
		priceColor = colorResource;
		invalidate();
	}
	
	public void setLabelTextResource(int textResource){
		mLabelText = getResources().getString(textResource);
		invalidate();
	}

	public void setPriceTextResource(int textResource){
		mPriceText =  getResources().getString(textResource);
		invalidate();
	}
	
	/**
	 * Decodes the bitmap at once and reuses the last known size for its rectangle.
	 */
	public void setPrendaImageResource(int imageResource){
		prendaimageResource = imageResource;
		applyPrendaImage();
		invalidate();
	}

	public void setLabelText(String text){
		mLabelText = text;
		invalidate();
	}
	
	public void setPriceText(String text){
		mPriceText = text;
		invalidate();
	}
}
