/*
 * Lets the user pick a rectangle of an image file and saves that part as a new file. onCreate
 * decodes the source at a reduced size and gives the bitmap to CropView, which keeps the box in
 * image pixels. onSizeChanged works out the fit scale and image position that onDraw and
 * onTouchEvent both use to convert between view and image pixels. A touch-down chooses whether
 * later moves drag the whole box or one corner. OK calls getCroppedBitmap and then save, and the
 * result code reports whether the write worked.
 */
package com.selralia.dressapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selralia.dressapp.activity.DressAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen started by CropLauncher. It shows the image of the EXTRA_SOURCE file with a box the
 * user moves (drag inside) and resizes (drag a corner). OK writes the boxed part as PNG to
 * EXTRA_OUTPUT and returns RESULT_OK; Cancel, back or an unreadable image return RESULT_CANCELED.
 */
public class ActivityCrop extends DressAppActivity {

	private static final String LOG_TAG = "ActivityCrop";

	public static final String EXTRA_SOURCE = "source";
	public static final String EXTRA_OUTPUT = "output";

	/**
	 * Larger images are decoded at a power-of-two subsample so their longer side fits this.
	 */
	static final int MAX_SIDE = 2048;

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// Cancelled is set first, so finishing because the image can't be read, or leaving with
		// back, gives RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_SOURCE));
		if (bitmap == null) {
			finish();
			return;
		}
		// The width and height extras are fractions of the image size; the default 0, or any value
		// outside (0, 1), makes that side of the box the full image.
		cropView = new CropView(this, bitmap, getIntent().getFloatExtra(IntentExtra.EXTRA_WIDTH, 0),
				getIntent().getFloatExtra(IntentExtra.EXTRA_HEIGHT, 0));
		((FrameLayout) findViewById(R.id.crop_FL_image)).addView(cropView);
	}

	/**
	 * Reads the bounds first and then decodes once at the sample found. The sample doubles until
	 * the longer side divided by it, with integer division, is at most MAX_SIDE: for 5000x3000,
	 * 5000 and 2500 are too large, so the sample is 4 and gives 1250x750. A file that can't be
	 * decoded gives null, and onCreate then finishes.
	 */
	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// New options, so the bounds-only flag from the first pass is not carried into the real
		// decode.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * Only the OK button, with a view present and a write that succeeded, gives RESULT_OK; any
	 * other button cancels. Both paths close the screen.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.crop_BTN_ok && cropView != null && save(cropView.getCroppedBitmap())) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Creates the missing parent folders and writes the crop as PNG to the EXTRA_OUTPUT path. It
	 * returns what compress reports, or false after logging an IOException.
	 */
	private boolean save(Bitmap cropped) {
		File out = new File(getIntent().getStringExtra(EXTRA_OUTPUT));
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try {
			FileOutputStream stream = new FileOutputStream(out);
			boolean written = cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			return written;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Cannot write the cropped image", e);
			return false;
		}
	}

	/**
	 * The image drawn centred and fitted to the view, with the crop box over it. The box is kept
	 * in image pixels, so it does not depend on the view's size.
	 */
	static class CropView extends View {

		private final Bitmap bitmap;
		private final RectF box;
		/**
		 * Where the image is drawn, in view pixels, and view pixels per image pixel.
		 */
		private final RectF imageRect = new RectF();
		/**
		 * Stays 1 until the first layout; onTouchEvent ignores touches when a zero-sized view has
		 * made it 0.
		 */
		private float scale = 1;
		/**
		 * 24 dp in screen pixels. It is the reach for grabbing a corner, the smallest side a
		 * corner drag allows, and three times the half-size of the drawn corner squares.
		 */
		private final float handle;

		private final Paint dimPaint = new Paint();
		private final Paint boxPaint = new Paint();
		private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		/**
		 * While a finger is down: 0 nothing, 1 moving the box, 2 moving the corner at
		 * (cornerX, cornerY), which are 0 for left/top and 1 for right/bottom.
		 */
		private int mode = 0;
		private int cornerX, cornerY;
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap, float wFrac, float hFrac) {
			super(context);
			this.bitmap = bitmap;
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			// For example, a 1000-pixel-wide image with wFrac 0.5 gives bw 500, so the box spans
			// 250 to 750, centred.
			float bw = (wFrac > 0 && wFrac < 1) ? w * wFrac : w;
			float bh = (hFrac > 0 && hFrac < 1) ? h * hFrac : h;
			box = new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			handle = 24 * context.getResources().getDisplayMetrics().density;
			dimPaint.setColor(0x99000000);
			boxPaint.setColor(Color.WHITE);
			boxPaint.setStyle(Paint.Style.STROKE);
			boxPaint.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Taking the smaller ratio keeps the whole image visible. For a 1080x1500 view and a
			// 2000x1000 image, the ratios are 0.54 and 1.5, so the image is drawn 1080x540 with
			// its top at 480.
			scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
			float iw = bitmap.getWidth() * scale;
			float ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
			// The box is converted from image pixels to view pixels for drawing.
			float l = imageRect.left + box.left * scale;
			float t = imageRect.top + box.top * scale;
			float r = imageRect.left + box.right * scale;
			float b = imageRect.top + box.bottom * scale;
			// Four strips darken the image around the box: full-width strips above and below it,
			// and side strips between t and b, so no area is darkened twice.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, dimPaint);
			canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, dimPaint);
			canvas.drawRect(imageRect.left, t, l, b, dimPaint);
			canvas.drawRect(r, t, imageRect.right, b, dimPaint);
			canvas.drawRect(l, t, r, b, boxPaint);
			float s = handle / 3;
			for (float x : new float[] { l, r }) {
				for (float y : new float[] { t, b }) {
					canvas.drawRect(x - s, y - s, x + s, y + s, boxPaint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (scale <= 0) {
				return false;
			}
			// Finger position in image pixels.
			float x = (event.getX() - imageRect.left) / scale;
			float y = (event.getY() - imageRect.top) / scale;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The reach is converted to image pixels, so a corner can be grabbed from the same
				// distance on screen at any scale.
				float reach = handle / scale;
				// The nearer vertical edge and the nearer horizontal edge give the corner. It is
				// grabbed only when the finger is within reach on both axes; otherwise a touch
				// inside the box moves it, and a touch outside does nothing.
				cornerX = Math.abs(x - box.left) < Math.abs(x - box.right) ? 0 : 1;
				cornerY = Math.abs(y - box.top) < Math.abs(y - box.bottom) ? 0 : 1;
				if (Math.abs(x - (cornerX == 0 ? box.left : box.right)) <= reach
						&& Math.abs(y - (cornerY == 0 ? box.top : box.bottom)) <= reach) {
					mode = 2;
				} else {
					mode = box.contains(x, y) ? 1 : 0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					// Moves are relative to the previous event, because lastX and lastY are
					// updated after every event, the touch-down included.
					moveBox(x - lastX, y - lastY);
				} else if (mode == 2) {
					moveCorner(x, y);
				}
				invalidate();
				break;
			// Up, cancel and any other action end the drag, so later moves change nothing until
			// the next touch-down.
			default:
				mode = 0;
				break;
			}
			lastX = x;
			lastY = y;
			return true;
		}

		/**
		 * Moves the box by (dx, dy) image pixels, keeping it inside the image.
		 */
		private void moveBox(float dx, float dy) {
			// Clamps each step so no edge leaves the image: with box.left at 10, a dx of -30
			// becomes -10.
			dx = Math.max(-box.left, Math.min(bitmap.getWidth() - box.right, dx));
			dy = Math.max(-box.top, Math.min(bitmap.getHeight() - box.bottom, dy));
			box.offset(dx, dy);
		}

		/**
		 * Puts the held corner at (x, y), inside the image and no closer to the opposite corner
		 * than the handle size.
		 */
		private void moveCorner(float x, float y) {
			// The smallest side is handle pixels on screen, converted to image pixels. Each edge
			// is clamped both to the image border and to that distance from the opposite edge.
			float min = handle / scale;
			if (cornerX == 0) {
				box.left = Math.max(0, Math.min(box.right - min, x));
			} else {
				box.right = Math.min(bitmap.getWidth(), Math.max(box.left + min, x));
			}
			if (cornerY == 0) {
				box.top = Math.max(0, Math.min(box.bottom - min, y));
			} else {
				box.bottom = Math.min(bitmap.getHeight(), Math.max(box.top + min, y));
			}
		}

		Bitmap getCroppedBitmap() {
			// Rounds the box to whole pixels and clamps it so the crop is at least 1x1 and inside
			// the bitmap. In a 1000-wide image, a left of 999.6 rounds to 1000, is clamped to 999,
			// and the width is held at 1.
			int l = Math.max(0, Math.min(bitmap.getWidth() - 1, Math.round(box.left)));
			int t = Math.max(0, Math.min(bitmap.getHeight() - 1, Math.round(box.top)));
			int w = Math.max(1, Math.min(bitmap.getWidth() - l, Math.round(box.width())));
			int h = Math.max(1, Math.min(bitmap.getHeight() - t, Math.round(box.height())));
			return Bitmap.createBitmap(bitmap, l, t, w, h);
		}
	}
}
