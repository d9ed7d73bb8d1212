/*
 * Opens LoginActivity from the register screen with the boolean extra "start_main" set to true.
 * The register screen is not finished, so it stays beneath.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class RegisterLoginClickListener implements View.OnClickListener{

	final RegisterActivity activity;
	
	RegisterLoginClickListener(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,LoginActivity.class);
		intent.putExtra("start_main", true);
		activity.startActivity(intent);
	}

}
