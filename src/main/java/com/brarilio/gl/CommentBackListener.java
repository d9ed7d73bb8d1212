/*
 * Handles the comment screen's back button by starting FeedActivity with a fade-in and
 * slide-out-right transition. The comment activity is not finished here.
 */
package com.brarilio.gl;

import android.content.Intent;

import com.brarilio.gl.ui.BackButton;

class CommentBackListener implements BackButton.OnBackListener {
	final CommentActivity activity;

	/**
	 * Keeps the owning comment activity so that onBack can start the next screen from it.
	 */
	CommentBackListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBack() {
		Intent intent = new Intent(activity, FeedActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
	}
}
