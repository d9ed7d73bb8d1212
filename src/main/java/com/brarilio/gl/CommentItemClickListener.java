/*
 * Receives taps on items in the comment list but does nothing with them. Its constructor only
 * stores the owning activity.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final CommentActivity activity;

	CommentItemClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Item taps are accepted and ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
