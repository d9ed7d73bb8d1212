/*
 * Sends the feed screen's back button to the screen given by closeType. "involved" leads to
 * MeInvolvedActivity, "search" to SearchContentActivity, and any other value, including null,
 * reopens GameActivity.
 */
package com.brarilio.gl;

import android.content.Intent;

import com.brarilio.gl.ui.BackButton;

class FeedBackListener implements BackButton.OnBackListener {
	final FeedActivity activity;

	FeedBackListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBack() {
		if (activity.closeType != null && activity.closeType.equals("involved")) {
			Intent intent = new Intent(activity, MeInvolvedActivity.class);
			activity.startActivity(intent);
		} else if (activity.closeType != null && activity.closeType.equals("search")) {
			Intent intent = new Intent(activity, SearchContentActivity.class);
			activity.startActivity(intent);
		} else {
			// GameActivity gets the game id, name and icon back as extras. Only this branch
			// finishes the feed activity.
			Intent intent = new Intent(activity, GameActivity.class);
			intent.putExtra("game_id", activity.gameId);
			intent.putExtra("game_name", activity.gameName);
			intent.putExtra("game_icon", activity.gameIcon);
			activity.startActivity(intent);
			activity.finish();
		}
		// The same fade transition is applied whichever screen was started.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
	}
}
