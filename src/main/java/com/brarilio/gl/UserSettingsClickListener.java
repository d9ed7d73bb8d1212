package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

class UserSettingsClickListener implements View.OnClickListener{

	final UserFragment fragment;
	
	UserSettingsClickListener(UserFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Started through the fragment, with its activity as the Intent's context.
		Intent intent = new Intent(fragment.getActivity(), SetActivity.class);
		fragment.startActivity(intent);
	}

}
