package com.brarilio.gl;

import android.view.View;

/**
 * Calls openComments with true; FeedOffClickListener passes false.
 */
class FeedOnClickListener implements View.OnClickListener {
	final FeedActivity activity;

	FeedOnClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openComments(true);
	}
}
