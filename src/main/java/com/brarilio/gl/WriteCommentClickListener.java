/*
 * Button handler in FeedActivity that opens the comments through openComments with the flag set.
 */
package com.brarilio.gl;

import android.view.View;

/**
 * Calls openComments with true; ReadCommentsClickListener passes false.
 */
class WriteCommentClickListener implements View.OnClickListener {
	final FeedActivity activity;

	WriteCommentClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openComments(true);
	}
}
