/*
 * Updates the browser screen on each progress change. It sets the progress bar and the back and
 * forward buttons from the WebView's history.
 */
package com.brarilio.gl;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebBrowserChromeClient extends WebChromeClient {
	final WebBrowserActivity activity;

	WebBrowserChromeClient(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setProgress(progress);
		// The back and forward buttons use INVISIBLE, not GONE, so the toolbar layout keeps their
		// space.
		if (activity.webView.canGoBack())
			activity.backButton.setVisibility(View.VISIBLE);
		else
			activity.backButton.setVisibility(View.INVISIBLE);
		if (activity.webView.canGoForward()) {
			activity.forwardButton.setVisibility(View.VISIBLE);
		} else {
			activity.forwardButton.setVisibility(View.INVISIBLE);
		}
		// The bar is shown on every update and hidden only when progress reaches 100.
		if (progress == 100)
			activity.progressBar.setVisibility(View.GONE);

	}
}
