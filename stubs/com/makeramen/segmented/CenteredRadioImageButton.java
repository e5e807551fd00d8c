// Small working replacement of the makeramen segmented control (not served): a radio button of a
// SegmentedRadioGroup that draws its image centred, shrunk to fit when it is larger than the
// button. The radio mark and the checked look come from XML (android:button, android:background).
package com.makeramen.segmented;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CenteredRadioImageButton extends RadioButton {

	private Drawable mImage;

	/**
	 * Reads no image from the XML attributes, unlike the library, whose constructor takes it from
	 * the button attribute; here the image comes only from setImageDrawable.
	 */
	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDrawable(Drawable image) {
		mImage = image;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImage == null) return;
		int width = mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : getWidth();
		int height = mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : getHeight();
		float scale = Math.min(1f, Math.min(getWidth() / (float) Math.max(1, width), getHeight() / (float) Math.max(1, height)));
		width = (int) (width * scale);
		height = (int) (height * scale);
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		mImage.setBounds(left, top, left + width, top + height);
		mImage.draw(canvas);
	}
}
