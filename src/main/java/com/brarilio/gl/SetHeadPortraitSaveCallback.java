/*
 * Reports the outcome of saving the avatar. On success it stores the returned "avatar_hd" and
 * "avatar_large" in UserSession and closes SetHeadPortraitActivity. On either failure path it
 * shows a toast and dismisses the loading dialog, and the screen stays open.
 */
package com.brarilio.gl;

import android.widget.Toast;

import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class SetHeadPortraitSaveCallback implements ApiClient.ApiCallback{

	final SetHeadPortraitActivity activity;
	
	SetHeadPortraitSaveCallback(SetHeadPortraitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object result) {
		// The success toast is shown before parsing, so a reply missing a key shows a success
		// toast and then a failure toast.
		Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.avatar_save_success),Toast.LENGTH_SHORT).show();
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		JSONObject object = (JSONObject) result;
		try {
			// If "avatar_large" is missing, avatar_hd is already stored, and the exception skips
			// finish(), so the screen stays open.
			UserSession.getInstance().setAvatarHd(activity.getApplicationContext(), object.getString("avatar_hd"));
			UserSession.getInstance().setAvatarLarge(activity.getApplicationContext(), object.getString("avatar_large"));
			activity.finish();
		} catch (JSONException e) {
			Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.avatar_save_fail),Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.avatar_save_fail),Toast.LENGTH_SHORT).show();
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onServerError(int code, String message, String details) {
		Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.avatar_save_fail),Toast.LENGTH_SHORT).show();
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
	}

}
