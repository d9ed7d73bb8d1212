/*
 * Retry handler for a failed article load: it loads the "url" extra of the intent that started
 * FeedActivity again.
 */
package com.brarilio.gl;

import android.view.View;

/**
 * Reloads the article URL from the launching intent and hides the error text.
 */
class FeedRetryClickListener implements View.OnClickListener {
	final FeedActivity activity;

	FeedRetryClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.webView
				.loadUrl(activity.getIntent().getStringExtra("url"));
		// loadUrl returns before the page has loaded, so the text is hidden before the outcome of
		// the new attempt is known.
		activity.errorText.setVisibility(View.GONE);
	}
}
