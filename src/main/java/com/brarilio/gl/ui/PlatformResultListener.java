/*
 * Receives ShareSDK callbacks for a PlatformView and forwards them to the static
 * PlatformView.handler, so AuthResultHandler handles them on that handler's looper and not inside
 * the callback. The message codes are 2 for cancel, 3 for error and 4 for success. Each message's
 * array holds the platform name, the PlatformDb or an empty string, the view's loading dialog and
 * its context, which the handler reads by index.
 */
package com.brarilio.gl.ui;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

class PlatformResultListener implements PlatformActionListener {
	final PlatformView platformView;
	
	PlatformResultListener(PlatformView p) {
		this.platformView = p;
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 操作失败的处理代码
		if (action == 8) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = new Object[]{platform.getName(), "", 
					platformView.loadingDialog, platformView.context};
			PlatformView.handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		// 操作成功的处理代码
		if (action==8) {
			PlatformDb db = platform.getDb();
			Message msg = new Message();
			msg.what = 4;
			msg.obj = new Object[]{platform.getName(), db, 
					platformView.loadingDialog, platformView.context};
			PlatformView.handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// 取消操作的处理代码
		if (action == 8) {
			Message msg = new Message();
	        msg.what = 2;
			msg.obj = new Object[]{platform.getName(), "", 
					platformView.loadingDialog, platformView.context};
	        PlatformView.handler.sendMessage(msg);
		}
	}
}
