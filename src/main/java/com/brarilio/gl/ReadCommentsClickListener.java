/*
 * Button handler in FeedActivity that opens the comments through openComments with the flag
 * cleared.
 */
package com.brarilio.gl;

import android.view.View;

/**
 * Calls openComments with false; WriteCommentClickListener passes true.
 */
class ReadCommentsClickListener implements View.OnClickListener {
	final FeedActivity activity;

	ReadCommentsClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openComments(false);
	}
}
