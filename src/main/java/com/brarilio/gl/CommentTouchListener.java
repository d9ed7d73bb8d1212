/*
 * Routes touches on a comment view to the activity's gesture detector. When a gesture is
 * recognised, it cancels the view's own touch handling.
 */
package com.brarilio.gl;

import android.view.MotionEvent;
import android.view.View;

class CommentTouchListener implements View.OnTouchListener {
	final CommentActivity activity;

	CommentTouchListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performClick();
		// If the detector consumed the event, a copy is sent to the view as ACTION_CANCEL so the
		// view drops its pending press, and the touch is reported as handled.
		if (activity.gestureDetector.onTouchEvent(event)) {
			MotionEvent e = MotionEvent.obtain(event);
			e.setAction(MotionEvent.ACTION_CANCEL);
			v.onTouchEvent(e);
			return true;
		}
		return false;
	}
}
