/*
 * Reads "token" and "key" from a JSON reply and hands them to
 * SetHeadPortraitActivity.uploadPortrait. The failure paths only close the loading dialog, with a
 * toast for network errors.
 */
package com.brarilio.gl;

import android.widget.Toast;

import com.brarilio.gl.download.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class SetHeadPortraitTokenCallback implements ApiClient.ApiCallback{

	final SetHeadPortraitActivity activity;
	
	SetHeadPortraitTokenCallback(SetHeadPortraitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object result) {
		JSONObject object = (JSONObject) result;
		String token = null;
		String key = null;
		// A missing "token" throws before "key" is read, so both stay null; uploadPortrait is
		// still called with whatever was read.
		try {
			token = object.getString("token");
			key = object.getString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.uploadPortrait(token,key);
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onServerError(int code, String message, String details) {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
	}

}
