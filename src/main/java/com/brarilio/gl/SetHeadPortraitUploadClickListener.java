/*
 * Starts the avatar upload from SetHeadPortraitActivity. Without a token, it asks the user to log
 * in and opens LoginActivity. Otherwise it shows a non-cancelable loading dialog, builds
 * portraitView's drawing cache and calls requestUploadData.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.ui.LoadingDialog;

class SetHeadPortraitUploadClickListener implements View.OnClickListener{

	final SetHeadPortraitActivity activity;
	
	SetHeadPortraitUploadClickListener(SetHeadPortraitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.token == null){
			String text = activity.getResources().getString(R.string.please_login);
			Toast.makeText(activity.getApplicationContext(), text,Toast.LENGTH_SHORT).show();
			activity.startActivity(new Intent(activity,LoginActivity.class));
		}else{
			activity.loadingDialog = new LoadingDialog(activity, (String)activity.getResources().getText(R.string.avatar_uploading_fail));
			activity.loadingDialog.setMessage((String)activity.getResources().getText(R.string.avatar_uploading));
			activity.loadingDialog.setCancelable(false);
			activity.loadingDialog.show();
			// The cache must exist before the request, because AvatarCompressThread later crops
			// from getDrawingCache() and then destroys it.
			activity.portraitView.setDrawingCacheEnabled(true);
			activity.portraitView.buildDrawingCache(true);
			activity.requestUploadData();
		}
	}

}
