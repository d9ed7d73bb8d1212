/*
 * Opens NotifyActivity on click, using SetActivity as the Intent's context and to start it.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class SetNotifyClickListener implements View.OnClickListener{

	final SetActivity activity;
	
	SetNotifyClickListener(SetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, NotifyActivity.class);
		activity.startActivity(intent);
	}

}
