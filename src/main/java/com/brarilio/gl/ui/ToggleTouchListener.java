/*
 * A touch listener for MyToggleButton that always returns false, so it never consumes events and
 * the button's own onTouchEvent handles every touch.
 */
package com.brarilio.gl.ui;

import android.view.MotionEvent;
import android.view.View;

class ToggleTouchListener implements View.OnTouchListener {
	final MyToggleButton toggleButton;
	
	

	ToggleTouchListener(MyToggleButton toggleButton) {
		super();
		this.toggleButton = toggleButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
