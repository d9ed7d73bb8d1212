/*
 * A row of three login buttons that start third-party login through ShareSDK. Each button shares
 * one click listener. login sets up the SDK, finds the platform by name and calls authorize.
 * authorize shows a LoadingDialog, attaches PlatformResultListener and requests the user. The
 * dialog stays up until something dismisses it or its 30-second timeout ends.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.brarilio.gl.R;
import com.brarilio.gl.bootstrap.PackageUtils;
import com.brarilio.gl.bootstrap.ShareInitializer;

public class PlatformView extends LinearLayout {
	Context context;	
	private OnClickListener clickListener;
	LoadingDialog loadingDialog;
	/**
	 * Static, so every PlatformView shares one handler. It is created on whatever thread first
	 * loads this class.
	 */
	static Handler handler = new AuthResultHandler();	
	
	public PlatformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(this.context);
	}

	/**
	 * This constructor does not inflate the layout, so the buttons never appear.
	 */
	public PlatformView(Context context) {
		super(context);
		this.context = context;	
	} 
	
	private void initView(Context context) {
		View platformView = View.inflate(context, R.layout.platform_view, this);
		// One listener object serves all three buttons.
		clickListener = new PlatformClickListener(this);
		platformView.findViewById(R.id.image_btn_qq).setOnClickListener(clickListener);
		platformView.findViewById(R.id.image_btn_weixin).setOnClickListener(clickListener);
		platformView.findViewById(R.id.image_btn_weibo).setOnClickListener(clickListener);
	}
	
	void login(String platformName) {
		// The SDK is set up before getPlatform on every login call.
		ShareInitializer.initShareSdk(context);
		Platform platform = ShareSDK.getPlatform(platformName);
		authorize(platform);
	}
	private void authorize(Platform plat) {
		// The timeout text is shown as a toast by DialogTimeoutTask if the dialog is still open
		// after 30 seconds.
		loadingDialog = new LoadingDialog(context, context.getResources().getString(R.string.login_fail)); 

		loadingDialog.setMessage(context.getResources().getString(R.string.logining)); 
		loadingDialog.setCancelable(false);
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}	
		
		// With an unknown platform name, the method returns with the dialog still showing, and the
		// 30-second timeout then closes it.
		if(plat == null) {
			return;
		}
		
		plat.setPlatformActionListener(new PlatformResultListener(this));
		
		// isSSO is true only when neither of the two checked packages is installed.
		boolean isSSO = !PackageUtils.isInstalled(context, "com.tencent.mobileqq") && !PackageUtils.isInstalled(context, "com.sina.weibo");
		plat.SSOSetting(isSSO);
		// Starts the request; results come back through the PlatformResultListener set above.
		plat.showUser(null);
	}

}
