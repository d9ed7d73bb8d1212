/*
 * Click handler that moves the activity's WebView one page back in its history; it holds the
 * activity only to reach webView.
 */
package com.brarilio.gl;

import android.view.View;

/**
 * Steps the browser back one page in its history.
 */
class BrowserBackClickListener implements View.OnClickListener {
	final WebBrowserActivity activity;

	BrowserBackClickListener(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The button is visible only while canGoBack() is true.
		activity.webView.goBack();
	}
}
