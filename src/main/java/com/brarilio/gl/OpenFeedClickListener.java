/*
 * Opens FeedActivity from the comment screen, with no extras, using the fade-in and
 * slide-out-right transition.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class OpenFeedClickListener implements View.OnClickListener {
	final CommentActivity activity;

	OpenFeedClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, FeedActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
	}
}
