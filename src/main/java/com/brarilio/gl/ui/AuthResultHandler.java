/*
 * Turns third-party login results into UI actions on the handler's looper thread. Each message
 * carries a four-element array: platform name, PlatformDb or an empty string, the loading dialog,
 * and the context. Code 2 (cancel) shows a toast and closes the dialog. Code 3 (failure) does the
 * same, then clears any stored account on the platform and starts authorization again. Code 4
 * (success) maps the platform name to a login name and passes the user id, token, name and icon to
 * LoginHelper.loginWithThirdParty along with the dialog.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarilio.gl.bootstrap.LoginHelper;

class AuthResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// The array layout is fixed by PlatformResultListener, so any message without it fails
		// these casts.
		Object[] objs = (Object[]) msg.obj;
		Context context = (Context) objs[3];
		LoadingDialog dialog = (LoadingDialog) objs[2];
		
		switch (msg.what) {
		case 2: {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
			if (dialog != null && dialog.isShowing()) {
				// The dialog is not dismissed while its base FragmentActivity is finishing; a base
				// context of any other type is always dismissed.
				Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
				if (baseContext instanceof FragmentActivity) {
					FragmentActivity activity = (FragmentActivity) baseContext;
					if (!activity.isFinishing()) {
						dialog.dismiss();
					}
				} else
					dialog.dismiss();
			}
		}
			break;
		case 3: {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			if (dialog != null && dialog.isShowing()) {
				Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
				if (baseContext instanceof FragmentActivity) {
					FragmentActivity activity = (FragmentActivity) baseContext;
					if (!activity.isFinishing()) {
						dialog.dismiss();
					}
				} else
					dialog.dismiss();
			}
			
			Platform plat = null;
			String name = (String) objs[0];
			// Any name other than QZone or SinaWeibo falls back to Wechat.
			if (name.equals("QZone")) {
				plat = ShareSDK.getPlatform(context, QZone.NAME);
			} else if (name.equals("SinaWeibo")) {
				plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			} else {
				plat = ShareSDK.getPlatform(context, Wechat.NAME);
			}
			// A stored valid account is removed first, so the retry does a fresh authorization
			// instead of reusing it.
			if (plat.isValid()) {
				plat.removeAccount();
			}
			
			// 先注销，然后开始授权
			plat.authorize();
			
			// 授权时清除cookies
			ShareSDK.removeCookieOnAuthorize(true);
		}
			break;
		case 4: {
			String name = (String) objs[0];
			
			PlatformDb db = (PlatformDb) objs[1];
			String loginName = db.getPlatformNname();
			// Maps ShareSDK names to the names LoginHelper gets, e.g. QZone becomes qq; an unknown
			// name passes through unchanged.
			if (loginName.equals("QZone")) {
				loginName = "qq";
			} else if (loginName.equals("SinaWeibo")) {
				loginName = "weibo";
			} else if (loginName.equals("Wechat")) {
				loginName = "weixin";
			}
			
			LoginHelper.loginWithThirdParty(context, loginName, db.getUserId(),
					db.getToken(), db.getUserName(), db.getUserIcon(), dialog, false);			
		}
			break;
		}
	}
}
