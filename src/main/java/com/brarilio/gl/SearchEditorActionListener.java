package com.brarilio.gl;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns the keyboard's search action, or an Enter key event, into a click on searchButton.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener{

	final SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null for plain IME actions, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			activity.searchButton.performClick();
			// Returning true consumes the action; other actions return false and get default
			// handling.
			return true;
		}
		return false;
	}
}
