// Stand-in for the Millennial Media ads SDK, which is not served: the ad request callbacks.
package com.millennialmedia.android;

public interface RequestListener {

	void requestCompleted(MMAd mmAd);

	void requestFailed(MMAd mmAd, MMException error);

	void MMAdOverlayClosed(MMAd mmAd);

	/** Does nothing on each callback; callers override the ones they need. */
	public static class RequestListenerImpl implements RequestListener {

		public void requestCompleted(MMAd mmAd) {
		}

		public void requestFailed(MMAd mmAd, MMException error) {
		}

		public void MMAdOverlayClosed(MMAd mmAd) {
		}
	}
}
