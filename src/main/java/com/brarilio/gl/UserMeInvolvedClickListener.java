/*
 * Opens MeInvolvedActivity from UserFragment, started through the fragment, with the fragment's
 * host activity as the Intent's context.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class UserMeInvolvedClickListener implements View.OnClickListener{

	final UserFragment fragment;
	
	UserMeInvolvedClickListener(UserFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),MeInvolvedActivity.class);
		fragment.startActivity(intent);
	}

}
