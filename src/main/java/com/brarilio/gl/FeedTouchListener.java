package com.brarilio.gl;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sends touches to the gesture detector; a gesture it handles consumes the event.
 */
class FeedTouchListener implements View.OnTouchListener {
	final FeedActivity activity;

	FeedTouchListener(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Calls performClick on the lift that ends a touch so the view still reports clicks to
		// accessibility services.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) view.performClick();
		return activity.gestureDetector.onTouchEvent(motionEvent);
	}
}
