/*
 * Mirrors the feed WebView's load progress, from 0 to 100, on the activity's progress bar.
 */
package com.brarilio.gl;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FeedChromeClient extends WebChromeClient {
	final FeedActivity activity;

	FeedChromeClient(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// The bar stays visible for any value below 100 and is removed from layout at 100.
		if (newProgress < 100) {
			activity.progressBar.setVisibility(View.VISIBLE);
		} else {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
