/*
 * Handles GameActivity's back button by closeType: null opens MainActivity and finishes this
 * activity, "search" only finishes, and any other value does nothing.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class BackClickListener implements View.OnClickListener {

	final GameActivity activity;
	
	BackClickListener(GameActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.closeType == null) {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			if (activity.closeType.equals("search")) {
				activity.finish();
			}
		}
	}
}
