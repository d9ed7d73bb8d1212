/*
 * Handles BackButton clicks by calling its OnBackListener if one is set, and otherwise finishing
 * the hosting activity.
 */
package com.brarilio.gl.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	final BackButton backButton;
	Activity activity;
	
	

	BackButtonClickListener(BackButton backButton, Context context) {
		this.backButton = backButton;
		// The cast needs the button's context to be an Activity; any other context throws
		// ClassCastException when the button is built.
		activity = (Activity)context;
	}

	@Override
	public void onClick(View v) {
		// The listener is read on each click, so setListener takes effect even after construction.
		if (backButton.listener == null) {					
			activity.finish();
		}else {
			backButton.listener.onBack();
		}
	}
}
