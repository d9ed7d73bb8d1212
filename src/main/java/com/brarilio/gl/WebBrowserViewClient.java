/*
 * Keeps every link navigation inside the browser screen's WebView.
 */
package com.brarilio.gl;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebBrowserViewClient extends WebViewClient {
	final WebBrowserActivity activity;

	WebBrowserViewClient(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the url in this view and returns true, so no other app is asked to open it.
		view.loadUrl(url);
		return true;
	}
}
