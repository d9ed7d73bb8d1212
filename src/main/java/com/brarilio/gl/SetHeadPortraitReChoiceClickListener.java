/*
 * Lets SetHeadPortraitActivity pick another image with the inherited gallery intent.
 */
package com.brarilio.gl;

/**
 * The same gallery pick as the user info screen, with request code 0.
 */
class SetHeadPortraitReChoiceClickListener extends PortraitClickListener{

	SetHeadPortraitReChoiceClickListener(SetHeadPortraitActivity activity){
		super(activity);
	}

}
