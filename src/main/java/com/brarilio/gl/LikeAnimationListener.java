/*
 * Finishes a like after the icon animation. The like request is sent when the animation starts,
 * and the count and icon are updated when it ends.
 */
package com.brarilio.gl;

import android.view.animation.Animation;

class LikeAnimationListener implements Animation.AnimationListener {
	final LikeClickListener parent;

	LikeAnimationListener(LikeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		parent.activity.likeFeed("like");
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Flips the liked flag and adds one to the count shown, so "12" becomes "13". The text
		// must hold a plain integer for the parse to work.
		parent.activity.liked = !parent.activity.liked;
		parent.activity.likeIcon.setImageResource(R.drawable.ic_liked);
		parent.activity.likeCount.setTextColor(parent.activity.getResources().getColor(
				R.color.red));
		parent.activity.likeCount.setText(String.valueOf(Integer
		.valueOf(parent.activity.likeCount.getText().toString()) + 1));
	}
}
