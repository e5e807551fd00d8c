// Stand-in for the Millennial Media ads SDK, which is not served: an interstitial that never
// gets an ad. A fetch ends, on the main thread, in requestFailed for the listener set by then
// (the "no ad available" answer); display shows nothing.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {

	private RequestListener mListener;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		mListener = listener;
	}

	/**
	 * The SDK requests an ad from its network here and calls requestCompleted once one loads; this
	 * stub never does.
	 */
	public void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.requestFailed(MMInterstitial.this, new MMException("No ad available"));
			}
		});
	}

	public void display() {
	}
}
