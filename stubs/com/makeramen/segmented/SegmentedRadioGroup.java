// Small working replacement of the makeramen segmented control (not served): a RadioGroup whose
// buttons form the segments; orientation, look and check handling are RadioGroup's, set in XML.
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * Sets no segment backgrounds, unlike the library, which gives the first, middle and last
	 * buttons their own after inflation.
	 */
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
