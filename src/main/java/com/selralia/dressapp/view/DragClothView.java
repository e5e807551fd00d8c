/*
 * Shows one garment of an outfit as a draggable, resizable child of a DetailOutfitLayout. Holding
 * a press for 100 ms turns on edit mode, which reveals the close and zoom controls and keeps the
 * activity's ViewPager from taking the gesture. Moves in edit mode go to the parent's startDrag,
 * and a release turns edit mode off after one second. The zoom control resizes the view through
 * MyAbsoluteLayout params, measured against the size recorded on first layout. The close control
 * deletes the garment after confirmation.
 */
package com.selralia.dressapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.ActivityOutfitDetail;
import com.selralia.dressapp.ActivitySplash;
import com.selralia.dressapp.R;
import com.selralia.dressapp.drag.MyAbsoluteLayout;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjuntoPrenda;

import java.io.File;

public class DragClothView extends FrameLayout {
	private ModelConjuntoPrenda conjuntoPrenda;
	private ImageView image;
	private boolean editMode = false;
	private ImageView closeButton;
	private ImageView zoomButton;
	
	private int innerX; //margen con la imagen
	private int innerY;
	private int outerX; //dejando un pequeño margen con el painel inferior y superior del dispositivo.
	private int outerY;
	private FrameLayout background;
	
	/**
	 * Unscaled size, set once on first layout; -1 means not yet measured.
	 */
	private float widthOr = -1;
	private float heightOr = -1;
	/**
	 * Size factor relative to widthOr and heightOr.
	 */
	private float scale;
	private static float MIN_ZOOM = 0.5f, MAX_ZOOM = 2.5f;
	
	public DragClothView(Context context, DetailOutfitLayout detailLayout,
			ModelConjuntoPrenda conjuntoPrenda, float scale) {
		super(context);
		this.scale = scale;
		this.conjuntoPrenda = conjuntoPrenda;
		// Inflating into this frame makes the layout's views its children, so the lookups below
		// depend on it.
		inflate(context, R.layout.layout_cloth_view, this);
		AQuery aq = new AQuery(this);
		File f = new File(ImageManager.getPrendaImagePath(context, conjuntoPrenda.getPrenda()));
		// Loads the garment file without memory caching, downsampled to half of
		// ActivitySplash.width.
		aq.id(R.id.image).image(f, false, ActivitySplash.width/2, null);
		closeButton = (ImageView) findViewById(R.id.iconClose);
		zoomButton = (ImageView) findViewById(R.id.iconZoom);
		background = (FrameLayout) findViewById(R.id.layout_background);
		this.image = (ImageView) findViewById(R.id.image);
		closeButton.setOnClickListener(deleteListener );
		zoomButton.setOnTouchListener(zoomListener);
	}

	/**
	 * The first pass stores the size divided by scale, so 300 px at scale 1.5 gives widthOr 200,
	 * and asks the activity to set height data. Later passes refresh saveSizes on every child of
	 * the parent, so every child must be a DragClothView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (widthOr < 0) {
			widthOr = ((float)getWidth()) / scale;
			heightOr = ((float)getHeight())/ scale;

			DetailOutfitLayout parent = (DetailOutfitLayout) getParent();
			((ActivityOutfitDetail) parent.getContext()).setHeightData();
		} else {
			DetailOutfitLayout parent = (DetailOutfitLayout) getParent();
			for (int i=0; i<parent.getChildCount(); i++) {
				DragClothView child = (DragClothView) parent.getChildAt(i);
				child.saveSizes();
			}
			
		}
	}

	/**
	 * The inner offset is the image's screen position less the action bar height. The outer offset
	 * is this view's screen position plus the action bar height, less the phone bars height.
	 */
	private void saveSizes() {
		Rect r = new Rect();
		image.getGlobalVisibleRect(r);
		int innerX = r.left;
		int innerY = r.top - ActivityOutfitDetail.actionBarHeight;
		
		this.innerX = innerX;
		this.innerY = innerY;

		this.getGlobalVisibleRect(r);
		int outerX = r.left;
		int outerY = r.top + ActivityOutfitDetail.actionBarHeight - ActivityOutfitDetail.phoneBarsHeight; 	

		this.outerX = outerX;
		this.outerY = outerY;
	}
	
	public float getScale() {
		return scale;
	}

	public ModelConjuntoPrenda getConjuntoPrenda() {
		return this.conjuntoPrenda;
	}

	/**
	 * Applies editMode either way: it shows or hides the controls and asks the pager to stop or
	 * resume intercepting, so a drag does not flip pages. Without a parent the pager step is
	 * skipped.
	 */
	private void enableEditMode() {
		int visibility = editMode ? View.VISIBLE : View.INVISIBLE;
		closeButton.setVisibility(visibility);
		zoomButton.setVisibility(visibility);
		background.setVisibility(visibility);
		
		DetailOutfitLayout detail = (DetailOutfitLayout) this.getParent();
		if (detail != null) {
			ActivityOutfitDetail activity = (ActivityOutfitDetail) detail.getContext();
			ViewPager pr = activity.getPager();
			if (pr != null) {
				pr.requestDisallowInterceptTouchEvent(editMode);
			}
		}
		invalidate();
	}

	/**
	 * Drops pending timers so a queued enabler cannot fire after detach.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		disableEditMode();
	}

	public void disableEditMode() {
		mHandler.removeCallbacks(mEditEnabler);
		mHandler.removeCallbacks(mEditDisabler);
		editMode = false;
		enableEditMode();
	}

	/**
	 * Entering edit mode needs the finger held for 100 ms, and a release before that cancels
	 * entry. Moves drag only in edit mode and mark the parent as changed. Every event lifts the
	 * view above its siblings and is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (editMode && (event.getAction() == MotionEvent.ACTION_MOVE)) {
			mHandler.removeCallbacks(mEditDisabler);
			((DetailOutfitLayout)getParent()).imageHaveChanged = true;
			((DetailOutfitLayout) getParent()).startDrag(this);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mEditDisabler);
			mHandler.postDelayed(mEditEnabler, 100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mHandler.removeCallbacks(mEditEnabler);
			mHandler.postDelayed(mEditDisabler, 1000);
		}
		bringToFront();
		return true;
	}

	/**
	 * Created on the constructing thread's looper, so the runnables run on that thread.
	 */
	public Handler mHandler = new Handler();

	public Runnable mEditEnabler = new Runnable() {
		public void run() {
			editMode = true;
			enableEditMode();
		}
	};
	
	public Runnable mEditDisabler = new Runnable() {
		public void run() {
			editMode = false;
			enableEditMode();
		}
	};
	
	/**
	 * Raw point of the zoom press; last is not advanced afterward, so each move measures from the
	 * press.
	 */
	private PointF start;
	private PointF last;

	OnTouchListener zoomListener = new OnTouchListener() {
		
		
		private float widthStart;
		private float heightStart;
		
		public boolean onTouch(View v, MotionEvent event) {		
			boolean toReturn = true;			
			DetailOutfitLayout detail = (DetailOutfitLayout) getParent();
			ActivityOutfitDetail activity = (ActivityOutfitDetail) detail.getContext();
			ViewPager pr = activity.getPager();
				
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mEditDisabler);
				start = new PointF(event.getRawX(), event.getRawY());
				last = start;
				widthStart = getWidth();
				heightStart = getHeight();
				pr.requestDisallowInterceptTouchEvent(true);
			} 
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				((DetailOutfitLayout) getParent()).imageHaveChanged = true;
				PointF current = new PointF(event.getRawX(), event.getRawY());
				float dX = current.x - last.x;
				float dY = current.y - last.y;
				if (Math.abs(dX) >= Math.abs(dY)) {
					dX = dY;
				}
				// same delta on both axes keeps the aspect ratio
				float width = (this.widthStart + dX);
				float height = (this.heightStart + dX);
				float scaleX = width/widthOr;
				float scaleY = height/heightOr;
				
				// With widthOr 200, heightOr 300, a start size of 200x300 and a delta of 100, the
				// new size is 300x400. The scales are 1.5 and 1.33, so scale becomes 1.33 and the
				// view becomes 266x400. scale is stored even when the check below rejects the
				// size.
				scale = Math.min(scaleX, scaleY);
				
				// Keeps the current left and top, so resizing grows from the top-left corner.
				if ((width > 0) && (height > 0 && (scale >= MIN_ZOOM) && (scale <= MAX_ZOOM))) {
					MyAbsoluteLayout.LayoutParams params = new MyAbsoluteLayout.LayoutParams(
					(int) (widthOr*scale), (int) (heightOr*scale), getLeft(), getTop());
					setLayoutParams(params);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {	
				mHandler.postDelayed(mEditDisabler, 1000);
			}
			else {
				toReturn = false;
			}
			return toReturn;
		}
	};
	
	OnClickListener deleteListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(getContext().getString(R.string.wanna_delete_prenda_conjunto))
			.setNegativeButton(getContext().getString(R.string.cancel), null)
			.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Read before removeView, since the view has no parent afterward.
					DetailOutfitLayout f = (DetailOutfitLayout) getParent();
					f.removeView(DragClothView.this);
					f.deletePrenda(conjuntoPrenda);
					GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/prenda/MoveToTrash");
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
	
	/**
	 * Written by saveSizes on relayouts; zero before then.
	 */
	public int getInnerX() {
		return innerX;
	}

	public void setInnerX(int innerX) {
		this.innerX = innerX;
	}

	public int getInnerY() {
		return innerY;
	}

	public void setInnerY(int innerY) {
		this.innerY = innerY;
	}

	public int getOuterX() {
		return outerX;
	}

	public void setOuterX(int outerX) {
		this.outerX = outerX;
	}

	public int getOuterY() {
		return outerY;
	}

	public void setOuterY(int outerY) {
		this.outerY = outerY;
	}
}
