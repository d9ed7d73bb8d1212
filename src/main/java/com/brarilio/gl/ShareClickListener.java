/*
 * Opens a share dialog for FeedActivity's article, passing the bracketed game name, the article
 * URL tagged with source=app_share, the title and the thumb.
 */
package com.brarilio.gl;

import android.view.View;

import com.brarilio.gl.ui.ShareDialogFragment;

class ShareClickListener implements View.OnClickListener {
	
	final FeedActivity activity;
	
	ShareClickListener(FeedActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		String sourceParam;
		// A URL that already has a query gets the parameter with &, otherwise with ?; for example,
		// a?x=1 becomes a?x=1&source=app_share.
		if (activity.url.contains("?")) {
			sourceParam = "&source=app_share";
		} else {
			sourceParam = "?source=app_share";
		}
		ShareDialogFragment dialog = new ShareDialogFragment(activity, "【"
				+ activity.gameName + "】", activity.url + sourceParam,
				activity.articleTitle, activity.thumb);
		dialog.show();
	}
}
