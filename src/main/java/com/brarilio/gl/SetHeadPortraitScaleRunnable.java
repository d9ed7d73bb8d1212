/*
 * Switches portraitView to MATRIX scaling, so its image is drawn through the view's image matrix
 * instead of a fitting rule.
 */
package com.brarilio.gl;

import android.widget.ImageView;

class SetHeadPortraitScaleRunnable implements Runnable{

	final SetHeadPortraitActivity activity;
	
	SetHeadPortraitScaleRunnable(SetHeadPortraitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.portraitView.setScaleType(ImageView.ScaleType.MATRIX);
	}

}
