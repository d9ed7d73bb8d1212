/*
 * Opens AboutActivity on click, with SetActivity as both the Intent's context and the caller of
 * startActivity.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class SetAboutClickListener implements View.OnClickListener{

	final SetActivity activity;
	
	SetAboutClickListener(SetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intentAbout = new Intent(activity, AboutActivity.class);
		activity.startActivity(intentAbout);
	}

}
