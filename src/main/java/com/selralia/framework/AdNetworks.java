/*
 * Shows a Millennial Media interstitial ad for an activity. The constructor initialises the SDK
 * and prepares one interstitial with its request and placement id. showIntestitial then fetches
 * and displays the ad only when a network is connected.
 */
package com.selralia.framework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

public class AdNetworks{
	
	private static final String TAG = "[NDKAdNetworks]";
	
	final MMInterstitial interstitial;
	private Activity mActivity;
	private final String MILLENNIAL_APP_ID = "YOUR_MILLENNIAL_APP_ID";
	
	public AdNetworks(Activity activity){
		mActivity = activity;
		MMSDK.initialize(mActivity);
		
		interstitial = new MMInterstitial(mActivity);
	 	MMRequest request = new MMRequest();
	 	interstitial.setMMRequest(request);
	 	interstitial.setApid(MILLENNIAL_APP_ID);
		
	}
	
	public void showIntestitial(){
		ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Do we have a network connection?
		NetworkInfo activeNet = conMgr.getActiveNetworkInfo();
		// If there is no active network, or it is not both connected and available, nothing is
		// requested.
		if (null!= activeNet && activeNet.isConnected() && activeNet.isAvailable()){
			showMilennialMediaInterstitial();
		}
	}
	
	private void showMilennialMediaInterstitial(){
		interstitial.fetch();
		interstitial.setListener(new RequestListener.RequestListenerImpl(){
			@Override
			public void requestCompleted(MMAd mmAd) {
				// The ad is displayed only once the fetch reports success; the failure and close
				// callbacks just defer to the default implementation.
				interstitial.display();
			}
			
			@Override
			public void MMAdOverlayClosed(MMAd mmAd) {
				super.MMAdOverlayClosed(mmAd);
			}
			
			@Override
			public void requestFailed(MMAd mmAd, MMException error) {
				super.requestFailed(mmAd, error);
			}
		});
	}
	
}
