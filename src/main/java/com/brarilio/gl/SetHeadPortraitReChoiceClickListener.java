package com.brarilio.gl;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class SetHeadPortraitReChoiceClickListener implements View.OnClickListener{

	final SetHeadPortraitActivity activity;
	
	SetHeadPortraitReChoiceClickListener(SetHeadPortraitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The same gallery pick as the user info screen, with request code 0.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
	}

}
