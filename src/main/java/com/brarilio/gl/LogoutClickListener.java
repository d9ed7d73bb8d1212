/*
 * Logs the user out from the user info screen and then finishes that screen. It clears the saved
 * game list and resets the session's game counters and token.
 */
package com.brarilio.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarilio.gl.bootstrap.ShareInitializer;
import com.brarilio.gl.data.UserSession;

class LogoutClickListener implements View.OnClickListener {
	final UserInfoActivity activity;

	LogoutClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// ShareSDK is initialised first because the getPlatform calls below depend on it.
		ShareInitializer.initShareSdk(activity);
		SharedPreferences dataPreferences = activity
				.getSharedPreferences("user_data",Context.MODE_PRIVATE);
		Editor dataPreferencesEditor = dataPreferences.edit();
		// Stores null for user_games and commits at once. The previous game count becomes 0 and
		// the game count 1.
		dataPreferencesEditor.putString("user_games", null).commit();
		UserSession.getInstance().setPreviousGameCount(0);
		UserSession.getInstance().setGameCount(1);
		UserSession.getInstance().setUserToken(activity.getApplicationContext(),null);
		// Any valid QZone, Sina Weibo or WeChat authorisation is removed. Platforms that are not
		// authorised are skipped.
		Platform plat = ShareSDK.getPlatform(activity, QZone.NAME);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat = ShareSDK.getPlatform(activity, Wechat.NAME);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		ShareSDK.removeCookieOnAuthorize(true);
		activity.finish();
	}
}
