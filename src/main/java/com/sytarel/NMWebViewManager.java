package com.sytarel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide show-ad flag for the web view, stored in the nm_webview preferences. Until
 * setShowAd runs in this process the field stays null, and isShowAd reads the stored value with
 * false as the default. After that, the field answers without touching preferences.
 */
public class NMWebViewManager {
	private static NMWebViewManager instance = null;
	private Boolean showAd;

	public static NMWebViewManager getInstance() {
		if (instance == null) {
			instance = new NMWebViewManager();
			instance.showAd = null;
		}
		return instance;
	}

	public void setShowAd(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences("nm_webview", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("is_show_ad", flag).commit();
		this.showAd = flag;
	}

	public boolean isShowAd(Context context) {
		if (this.showAd == null) {
			SharedPreferences prefs = context.getSharedPreferences("nm_webview", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_show_ad", false);
		}
		return this.showAd;
	}
}
