/*
 * Opens the system gallery picker for an image, for whichever host activity is passed in;
 * SetHeadPortraitReChoiceClickListener reuses it with another host.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class PortraitClickListener implements View.OnClickListener{

	/**
	 * Any Activity will do; the picked result goes to that activity's onActivityResult.
	 */
	final Activity activity;
	
	PortraitClickListener(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Picks an image from the gallery; request code 0 brings its URI back to onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
	}

}
