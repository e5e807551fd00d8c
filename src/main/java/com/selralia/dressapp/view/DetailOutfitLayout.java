/*
 * Lays out an outfit as draggable garment views and renders them into a saved PNG. The constructor
 * registers this layer as a drop target of its own DragController. drawClothes then adds one
 * DragClothView per outfit garment; garments never placed before go into a screen quadrant chosen
 * by category, which sets imageHaveChanged. saveImageData, which onSizeChanged calls when the
 * outfit has no image yet, draws the garment views onto a transparent bitmap of the layer's size.
 * It also copies each view's position, scale and order back to its model, writes the file and
 * stores the outfit. deletePrenda removes a garment and offers to delete the outfit once it is
 * empty.
 */
package com.selralia.dressapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selralia.dressapp.ActivityOutfitDetail;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.drag.DragController;
import com.selralia.dressapp.drag.DragLayer;
import com.selralia.dressapp.drag.MyAbsoluteLayout;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelPrenda;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * View to show the Data about a conjunto detail.
 */
public class DetailOutfitLayout extends DragLayer {

	private DragController mDragController;
	/**
	 * Set when garments are placed by default or removed. saveImageData does nothing while this is
	 * false and clears it after writing.
	 */
	public boolean imageHaveChanged = false;
	private Context context;

	private ModelConjunto conjunto;

	public DetailOutfitLayout(Context ctx, ModelConjunto cnjt) {
		super(ctx, null);
		this.context = ctx;
		conjunto = cnjt;

		inflate(ctx, R.layout.activity_detailed_outfit, null);

		// The controller is created per layout, and this layer registers as a drop target before
		// drawClothes adds the views.
		mDragController = new DragController(ctx);
		setDragController(mDragController);
		mDragController.addDropTarget(this);

		drawClothes();

	}

	public ModelConjunto getConjunto() {
		return conjunto;
	}

	public void saveImageData() {
		// Saving needs both a change and at least one child. The layer must also have a non-zero
		// size, because Bitmap.createBitmap rejects zero dimensions.
		if (imageHaveChanged && getChildCount() != 0) {
			final Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

			final Canvas c = new Canvas(b);
			Paint clearPaint = new Paint();
			// CLEAR wipes the canvas to fully transparent. The same paint is then switched to
			// SRC_OVER, so each garment is composited over those drawn before it, in child order.
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			c.drawPaint(clearPaint);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			int dispWidth = display .getWidth();
			// Negative Y values are shifted down by phoneBarsHeight minus actionBarHeight, both
			// read from ActivityOutfitDetail.
			int deviceBarSize = ActivityOutfitDetail.phoneBarsHeight - ActivityOutfitDetail.actionBarHeight;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof DragClothView) {
					DragClothView dcv = (DragClothView) getChildAt(i);
					ImageView view = (ImageView) dcv.findViewById(R.id.image);
					BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
					// A child without a drawable ends the loop. Later children are neither drawn
					// nor have their positions stored, but the bitmap drawn so far is still
					// written.
					if (bd == null) {
						//ci sono dei problemi non salvo
						break;
					}
					// Views not yet measured are skipped, because createScaledBitmap needs
					// positive sizes.
					if (view.getWidth() <= 0 || view.getHeight() <= 0) {
						continue;
					}
					Bitmap bm = bd.getBitmap();
					Bitmap bmnew = Bitmap.createScaledBitmap(bm, view.getWidth(), view.getHeight(), true);
					// X is wrapped into 0 to dispWidth-1. With dispWidth 1080, an innerX of -30
					// gives -30 % 1080 = -30, plus 1080 = 1050, and an innerX of 1200 gives 120.
					int topLayerXPosition = dcv.getInnerX() % dispWidth;
					if (topLayerXPosition < 0) {
						topLayerXPosition += dispWidth;
					}
					int topLayerYPosition = dcv.getOuterY();
					if (topLayerYPosition < 0) {
						topLayerYPosition += deviceBarSize;
					}
					c.drawBitmap(bmnew, topLayerXPosition, topLayerYPosition, clearPaint);
					bmnew.recycle();

					// The model keeps the outer coordinates, not the wrapped ones used for
					// drawing. orden is the child index i, which counts non-garment children too.
					dcv.getConjuntoPrenda().setPosX(dcv.getOuterX());
					dcv.getConjuntoPrenda().setPosY(dcv.getOuterY());
					dcv.getConjuntoPrenda().setScale(dcv.getScale());
					dcv.getConjuntoPrenda().setOrden(i);
				}
			}

			Bitmap resized = b;

			String userToken = "default.user@wardrobe.example";
			if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
				userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
			}
			File f;
			// An outfit that already has an image name overwrites that file in the user's
			// directory; otherwise ImageManager supplies a new path. With no current user, a fixed
			// default token is used.
			if (conjunto.getImagen() != null && !conjunto.getImagen().equals("")) {
				f = new File(ImageManager.getImageDirectoryPath(context, userToken, "10"), conjunto.getImagen());
			} else { 
				f = new File(ImageManager.getNewImagePath(context, userToken, "10"));
			}

			try {
				if (!f.exists()) {
					f.createNewFile();
				}
				OutputStream outstream;
				outstream = context.getContentResolver().openOutputStream(Uri.fromFile(f));

				// PNG is lossless, so Bitmap.compress ignores the quality value of 70.
				resized.compress(Bitmap.CompressFormat.PNG, 70, outstream);
				outstream.close();
				resized.recycle();
				b.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			final String returnString = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf("/") + 1, f.getAbsolutePath().length());

			conjunto.setImagen(returnString);

			DataHelper.insertOrUpdateConjunto(conjunto, false);
			imageHaveChanged = false;
		}
	}

	/**
	 * Sizes come from the screen width and the pager's current height, so a pager not yet measured
	 * gives an ht of 0 and default sizes of zero height.
	 */
	private void drawClothes() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int wt = displaymetrics.widthPixels;
		View pager = (((Activity) context).findViewById(R.id.detailOutfitsPagerHorizontalPager));
		int ht = pager.getHeight();

		HashMap<String, Integer> numCategories = new HashMap<String, Integer>();

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int dispWidth = display .getWidth();
		int deviceBarSize = ActivityOutfitDetail.phoneBarsHeight - ActivityOutfitDetail.actionBarHeight;

		for (ModelConjuntoPrenda cp : conjunto.getPrendas()) {

			ModelPrenda p = cp.getPrenda();
			String id_cat = p.getIdCategoria();
			// Counts garments per category, so each further default-placed garment of the same
			// category is shifted 20 px right and 20 px down.
			Integer numOfThisCat = numCategories.get(id_cat);
			if (numOfThisCat == null) {
				numOfThisCat = 0;
			}

			int topLayerXPosition = cp.getPosX() % dispWidth;
			if (topLayerXPosition < 0) {
				topLayerXPosition += dispWidth;
			}
			int topLayerYPosition = cp.getPosY();
			if (topLayerYPosition < 0) {
				topLayerYPosition += deviceBarSize;
			}

			int largheTop = cp.getWidth();
			int altezzaTop = cp.getHeight();
			float scale = cp.getScale();
			// A zero scale marks a garment never placed. It gets half the screen width and half
			// the pager height, and the quadrant of its category: 1 top right, 2 bottom right, 3
			// bottom left, 4 top left. The centring term is always 0 because the size equals the
			// quadrant. For example, with wt 1080 and ht 1600, a second garment of category 2 gets
			// x = 540 + 20 = 560 and y = 800 + 20 = 820. Any other id keeps its wrapped stored
			// position.
			if (scale == 0) {
				largheTop = wt / 2;
				altezzaTop = ht / 2;
				if (id_cat.equalsIgnoreCase("1")) {
					topLayerXPosition = wt / 2 + ((wt / 2) - largheTop) / 2;
					topLayerYPosition = (ht / 2 - altezzaTop) / 2;
				}else if (id_cat.equalsIgnoreCase("2")) {
					topLayerXPosition = wt / 2 + ((wt / 2) - largheTop) / 2;
					topLayerYPosition = ht / 2 + (ht / 2 - altezzaTop) / 2;
				}else if (id_cat.equalsIgnoreCase("3")) {
					topLayerXPosition = ((wt / 2) - largheTop) / 2;
					topLayerYPosition = ht / 2 + (ht / 2 - altezzaTop) / 2;
				}else if (id_cat.equalsIgnoreCase("4")) {
					topLayerXPosition = ((wt / 2) - largheTop) / 2;
					topLayerYPosition = (ht / 2 - altezzaTop) / 2;
				}
				topLayerXPosition += numOfThisCat * 20;
				topLayerYPosition += numOfThisCat * 20;
				scale = 1;
				// The defaults are written back to the model and the change flag is set, so the
				// next saveImageData renders and stores them.
				cp.setPosX(topLayerXPosition);
				cp.setPosY(topLayerYPosition);
				cp.setScale(scale);
				cp.setWidth(largheTop);
				cp.setHeight(altezzaTop);
				imageHaveChanged = true;
			}

			numOfThisCat++;
			numCategories.put(id_cat, numOfThisCat);

			if (scale == 0) {
				scale = 1;
			}
			DragClothView clothView = new DragClothView(context, this, cp, scale);

			// The view's size is the stored size times its scale, truncated to whole pixels,
			// placed at the wrapped position.
			MyAbsoluteLayout.LayoutParams laParams =
					new MyAbsoluteLayout.LayoutParams((int) (largheTop * scale), (int) (altezzaTop * scale), topLayerXPosition, topLayerYPosition);

			clothView.setLayoutParams(laParams);
			addView(clothView);

		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only an outfit without an image name is rendered on resize, once the layer has a real
		// size. Outfits that already have an image wait for another saveImageData call.
		if (conjunto.getImagen() == null) {
			saveImageData();
		}
	}

	public boolean startDrag(View v) {
		// Moves the view within this layer, which is both the drag source and a drop target, with
		// the view itself as the drag info.
		mDragController.startDrag(v, this, v, DragController.DRAG_ACTION_MOVE);
		return true;
	}

	public boolean isImageHaveChanged() {
		return imageHaveChanged;
	}

	/**
	 * The garment leaves the in-memory list and its database relation at once; the image is only
	 * flagged to be rendered again later.
	 */
	public void deletePrenda(ModelConjuntoPrenda cnjtpr) {
		conjunto.getPrendas().remove(cnjtpr);
		DataHelper.deleteRelConjuntoPrenda(cnjtpr);
		imageHaveChanged = true;
		DialogInterface.OnClickListener li = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
				} else {
					((ActivityOutfitDetail) context).deleteCurrentConjunto();
				}
			}
		};
		// Once the last garment is gone, the user is asked whether to delete the outfit. OK calls
		// deleteCurrentConjunto on ActivityOutfitDetail and Cancel just dismisses, so the context
		// must be that activity.
		if (conjunto.getPrendas().size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.wanna_delete_conjunto));
			builder.setNegativeButton(context.getString(R.string.cancel), li);
			builder.setPositiveButton(context.getString(R.string.ok), li);
			builder.create().show();
		}
	}
}
