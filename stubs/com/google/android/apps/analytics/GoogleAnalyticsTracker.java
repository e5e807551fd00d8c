// Stand-in for the Google Analytics tracker (v1 SDK), which is not served: page views are only
// written to the log, nothing is sent.
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Only logs the path, unlike the SDK tracker, which stores the page view for dispatch to
	 * Google Analytics.
	 */
	public void trackPageView(String path) {
		Log.d("GoogleAnalyticsTracker", "page view " + path);
	}
}
