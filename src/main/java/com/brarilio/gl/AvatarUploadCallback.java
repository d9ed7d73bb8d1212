/*
 * Reports back to SetHeadPortraitActivity. When the result field `a` equals HTTP 200, the key is
 * passed to updateAvatar. Any other value closes the loading dialog and shows a failure toast.
 */
package com.brarilio.gl;

import android.widget.Toast;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

class AvatarUploadCallback implements com.c.a.b.g{
	
	final AvatarCompressThread uploadThread;
	
	AvatarUploadCallback(AvatarCompressThread uploadThread){
		this.uploadThread = uploadThread;
	}
	
	@Override
	public void a(String key, com.c.a.a.f result,JSONObject response) {
		if(result.a == HttpStatus.SC_OK){
			uploadThread.activity.updateAvatar(key);
		}else{
			if(uploadThread.activity.loadingDialog != null && uploadThread.activity.loadingDialog.isShowing()){
				uploadThread.activity.loadingDialog.dismiss();
			}
			String text = uploadThread.activity.getResources().getString(R.string.avatar_uploading_fail);
			// The code is appended to the text, so a 401 shows the failure message followed by "
			// 401".
			Toast.makeText(uploadThread.activity.getApplicationContext(), text + " " + result.a, Toast.LENGTH_SHORT).show();
		}
	}

}
