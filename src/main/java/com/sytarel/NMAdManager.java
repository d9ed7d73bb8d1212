package com.sytarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytarel.support.RequestManager;
import com.sytarel.nminterface.GetOnlineParamListener;

/**
 * Holds the publisher id and test-mode flag for the process and keeps both in the
 * sytarel_developer preferences so they survive restarts. It uses them to fetch online parameters
 * from the server. init writes both values and turns off the web view ad flag, and getPublisherId
 * falls back to preferences while its field is empty.
 */
public class NMAdManager {
	private static NMAdManager instance = null;

	private String publisherId = null;
	private boolean testMode = false;

	private Context appContext = null;

	/**
	 * Preferences are read only while the field is null, so a missing id is looked up again on
	 * every call until one is found.
	 */
	public String getPublisherId() {
		if (this.publisherId == null) {
			SharedPreferences prefs = this.appContext.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE);
			this.publisherId = prefs.getString("publisher_id", null);
		}
		return this.publisherId;
	}

	/**
	 * Always rereads preferences, so the stored value replaces whatever the field held.
	 */
	public boolean isTestMode() {
		SharedPreferences prefs = this.appContext.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE);
		this.testMode = prefs.getBoolean("is_test_mode", false);
		return this.testMode;
	}

	public static NMAdManager getInstance(Context context) {
		// The instance is rebuilt when its context is missing. It keeps only the application
		// context, so the singleton holds no activity.
		if ((instance == null) || (instance.appContext == null)) {
			instance = new NMAdManager();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	public void init(String publisherId, boolean isTestMode) {
		this.publisherId = publisherId;
		this.testMode = isTestMode;
		// Every init resets the web view ad flag to false.
		NMWebViewManager.getInstance().setShowAd(this.appContext, false);
		SharedPreferences prefs = this.appContext.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE);
		prefs.edit().putString("publisher_id", publisherId).commit();
		prefs.edit().putBoolean("is_test_mode", isTestMode).commit();
	}

	/**
	 * When no publisher id is known, or it is blank, nothing is sent and the listener is never
	 * called. Otherwise the reply reaches the listener through OnlineParamAdapter.
	 */
	public void getOnlineParam(String key, final GetOnlineParamListener listener) {
		String publisherId = getPublisherId();
		if ((publisherId == null) || (TextUtils.isEmpty(publisherId.trim()))) {
			return;
		}
		RequestManager requestManager = new RequestManager(this.appContext, "POST", "get_online_param");
		requestManager.addParam("publisher_id", publisherId);
		requestManager.addParam("key", key);
		requestManager.addIntParam("sdk_ver", 5);
		requestManager.send(new OnlineParamAdapter(this, listener));
	}
}
