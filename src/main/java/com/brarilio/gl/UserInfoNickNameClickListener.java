/*
 * Opens NickNameActivity with the stored user name in the "name" extra, for a result that is
 * delivered to UserInfoActivity under request code 2.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

import com.brarilio.gl.data.UserSession;

class UserInfoNickNameClickListener implements View.OnClickListener{

	final UserInfoActivity activity;
	
	UserInfoNickNameClickListener(UserInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, NickNameActivity.class);
        intent.putExtra("name", UserSession.getInstance().getUserName(activity));
        activity.startActivityForResult(intent, 2);
	}

}
