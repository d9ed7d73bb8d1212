package com.brarilio.gl;

import android.view.View;

/**
 * Calls openComments with false; FeedOnClickListener passes true.
 */
class FeedOffClickListener implements View.OnClickListener {
	final FeedActivity activity;

	FeedOffClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openComments(false);
	}
}
