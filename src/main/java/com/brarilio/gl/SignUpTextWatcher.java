/*
 * Enables SignUpActivity's submit button while the watched text has at least one character, and
 * disables it when the text is emptied. The before and after callbacks do nothing.
 */
package com.brarilio.gl;

import android.text.Editable;
import android.text.TextWatcher;

class SignUpTextWatcher implements TextWatcher{

	final SignUpActivity activity;
	
	SignUpTextWatcher(SignUpActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() > 0){
			activity.submitButton.setEnabled(true);
		}else{
			activity.submitButton.setEnabled(false);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
