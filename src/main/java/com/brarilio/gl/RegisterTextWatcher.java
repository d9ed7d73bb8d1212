/*
 * Keeps RegisterActivity's next button and clear icon in step with the watched text. Both are on
 * only while the text holds at least one character.
 */
package com.brarilio.gl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegisterTextWatcher implements TextWatcher{

	final RegisterActivity activity;
	
	RegisterTextWatcher(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() > 0){
			activity.nextButton.setEnabled(true);
			activity.clearIcon.setVisibility(View.VISIBLE);
		}else{
			activity.nextButton.setEnabled(false);
			// The icon is set to GONE, not INVISIBLE, so the hidden icon takes no layout space.
			activity.clearIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
