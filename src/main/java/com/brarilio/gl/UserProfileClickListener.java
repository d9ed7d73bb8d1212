/*
 * Sends the user to LoginActivity when UserSession has no token, and to UserInfoActivity
 * otherwise; any non-null token counts as logged in.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

import com.brarilio.gl.data.UserSession;

class UserProfileClickListener implements View.OnClickListener{

	final UserFragment fragment;
	
	UserProfileClickListener(UserFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		if(UserSession.getInstance().getUserToken(fragment.getActivity()) == null){
			intent = new Intent(fragment.getActivity(),LoginActivity.class);
		}else{
			intent = new Intent(fragment.getActivity(),UserInfoActivity.class);
		}
		fragment.startActivity(intent);
	}
	
}
