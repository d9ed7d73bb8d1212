/*
 * Completes the flow from the JSON reply: it stores the phone, auth token, avatar values, optional
 * nickname and optional games in UserSession, shows a toast and opens MainActivity. A 401 server
 * error sends the user to LoginActivity instead.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.widget.Toast;

import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignUpResultCallback implements ApiClient.ApiCallback{

	final SignUpActivity activity;
	
	SignUpResultCallback(SignUpActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object result) {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		// The phone is saved before parsing, so it is kept even if the reply lacks every field.
		UserSession.getInstance().setPhone(activity.getApplicationContext(), activity.phone);
		JSONObject object = (JSONObject) result;
		// Fields are stored in order. A missing "avatar_hd" leaves the token stored but the
		// avatars, nickname and games unset, and MainActivity still opens.
		try {
			UserSession.getInstance().setUserToken(activity.getApplicationContext(), object.getString("auth_token"));
			UserSession.getInstance().setAvatarHd(activity.getApplicationContext(), object.getString("avatar_hd"));
			UserSession.getInstance().setAvatarLarge(activity.getApplicationContext(), object.getString("avatar_large"));
			if(object.has("nickname")){
				UserSession.getInstance().setUserName(activity.getApplicationContext(), object.getString("nickname"));
			}
			if(object.has("games")){
				JSONArray array = object.getJSONArray("games");
				ArrayList<UserGame> list = new ArrayList<UserGame>();
				for(int i = 0;i < array.length(); i++){
					JSONObject jsonObject = array.getJSONObject(i);
					
					UserGame userGame = new UserGame();
					
					userGame.setGameId(jsonObject.getInt("id"));
					// stored crosswise, as LoginResponseHandler and GamesFragment do
					userGame.setGameIcon(jsonObject.getString("name"));
					userGame.setGameName(jsonObject.getString("icon"));
					userGame.setLatestNews(jsonObject.getString("latest"));
					
					list.add(userGame);
				}
				// The list is stored only after every game parses; a game without "latest" throws
				// first, so no partial list is kept.
				UserSession.getInstance().setGames(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(activity.type != null && activity.type.equals("forget_psd")){
			Toast.makeText(activity.getApplicationContext(), R.string.login_success,Toast.LENGTH_SHORT).show();
			// Only the forget_psd path marks GamesFragment for a refresh.
			GamesFragment.setShouldRefresh(true);
		}else{
			Toast.makeText(activity.getApplicationContext(), R.string.regist_success,Toast.LENGTH_SHORT).show();
		}
		activity.startActivity(new Intent(activity,MainActivity.class));
	}
	
	@Override
	public void onFailure() {}

	@Override
	public void onServerError(int code, String message, String details) {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		if(code == 401){
			Toast.makeText(activity.getApplicationContext(),details,Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity,LoginActivity.class);
			// For forget_psd, the login screen gets no phone or start_main extras. Codes other
			// than 401 only close the dialog.
			if(activity.type == null || !activity.type.equals("forget_psd")){
				intent.putExtra("phone", activity.phone);
				intent.putExtra("start_main", true);
			}
			activity.startActivity(intent);
		}
	}

}
