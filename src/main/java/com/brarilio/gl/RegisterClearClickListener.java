/*
 * A click empties RegisterActivity's phone input by clearing its Editable in place, rather than
 * setting new text.
 */
package com.brarilio.gl;

import android.view.View;

class RegisterClearClickListener implements View.OnClickListener{

	final RegisterActivity activity;
	
	RegisterClearClickListener(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.phoneInput.getText().clear();
	}

}
