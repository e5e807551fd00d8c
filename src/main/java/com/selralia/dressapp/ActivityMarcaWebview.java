/*
 * Opens the brand page URL from the intent in an in-app WebView.
 */
package com.selralia.dressapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selralia.dressapp.activity.DressAppActivity;

/**
 * Shows the shop page of a brand ("selectedMarcaURL") inside the app.
 */
public class ActivityMarcaWebview extends DressAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marca_webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		// Links open in this view instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("selectedMarcaURL"));
	}
}
