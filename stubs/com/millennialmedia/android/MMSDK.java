// Stand-in for the Millennial Media ads SDK, which is not served: there is nothing to set up.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

	/**
	 * Empty here, whereas the SDK readies itself for ad requests in this call.
	 */
	public static void initialize(Context context) {
	}
}
