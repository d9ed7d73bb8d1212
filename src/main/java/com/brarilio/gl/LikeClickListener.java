/*
 * Toggles the feed's like state when tapped. A null user token opens LoginActivity instead.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brarilio.gl.data.UserSession;

class LikeClickListener implements View.OnClickListener {
	final FeedActivity activity;

	LikeClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (UserSession.getInstance().getUserToken(
				activity.getApplicationContext()) == null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.to_big_to_small);
			// Liking plays the grow-shrink animation, and LikeAnimationListener sends the request
			// and updates the view.
			if (!activity.liked) {
				activity.likeIcon.startAnimation(animation);
				animation.setAnimationListener(new LikeAnimationListener(this));
			} else {
				// Unliking happens at once: it sends "nolike", resets the icon to black and takes
				// one off the count, so "13" becomes "12".
				activity.liked = !activity.liked;
				activity.likeFeed("nolike");
				activity.likeIcon.setImageResource(R.drawable.ic_like);
				activity.likeCount.setTextColor(activity.getResources().getColor(
						R.color.black));
				activity.likeCount.setText(String.valueOf(Integer.valueOf(activity.likeCount
						.getText().toString()) - 1));
			}
		}
	}
}
