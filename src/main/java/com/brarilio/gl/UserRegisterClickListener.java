/*
 * Opens RegisterActivity from UserFragment, started through the fragment, with its host activity
 * as the Intent's context.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class UserRegisterClickListener implements View.OnClickListener{

	final UserFragment fragment;
	
	UserRegisterClickListener(UserFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),RegisterActivity.class);
		fragment.startActivity(intent);
	}
}
