/*
 * Opens SearchActivity from GameActivity on click. GameActivity is not finished, so it stays open
 * beneath.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final GameActivity activity;

	SearchClickListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);

	}
}
