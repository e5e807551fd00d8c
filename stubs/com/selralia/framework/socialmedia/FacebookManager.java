// Stand-in for the Facebook sign-in (Facebook SDK), which is not served: login signs in the
// e-mail typed on the login screen and gives it an access token derived locally from the app id
// and that e-mail (the same token on every sign-in of that e-mail). No token before sign-in.
package com.selralia.framework.socialmedia;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class FacebookManager {

	private static FacebookManager sInstance;

	private final String mAppId;
	private volatile String mEmail;
	private volatile String mAccessToken;

	private FacebookManager(String appId) {
		mAppId = appId;
	}

	public static synchronized FacebookManager getInstance(Context context, String appId) {
		if (sInstance == null) sInstance = new FacebookManager(appId);
		return sInstance;
	}

	/**
	 * Signs in. An empty e-mail still signs in, but as an account that shares no e-mail, so
	 * requestFacebookMail gives null.
	 */
	public void login(Activity activity, String email) {
		mEmail = (email == null || email.length() == 0) ? null : email;
		mAccessToken = UUID.nameUUIDFromBytes((mAppId + "/" + email).getBytes()).toString().replace("-", "");
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String requestFacebookMail() {
		return mEmail;
	}
}
