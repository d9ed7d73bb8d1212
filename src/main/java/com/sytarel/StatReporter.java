package com.sytarel;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytarel.support.DeviceIdHelper;
import com.sytarel.support.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Sends usage stats as POST requests to the stat endpoint, each tagged with the device hash and
 * publisher id. The public report methods differ only in which optional id they fill, and all go
 * through send. reportClick builds its own request for app clicks. Responses go to listeners that
 * ignore them.
 */
public class StatReporter {
	private static StatReporter instance = null;

	public static StatReporter getInstance() {
		if (instance == null) {
			instance = new StatReporter();
		}
		return instance;
	}

	/**
	 * articleId goes out as article_id, and no ad id is sent.
	 */
	public void report(Context context, String type, String event, String articleId) {
		send(context, type, event, null, null, articleId);
	}

	public void reportWithAd(Context context, String type, String event, String adId) {
		send(context, type, event, adId, null, null);
	}

	/**
	 * The ids are sent as a JSON array string under ad_ids; a list of "a" and "b" becomes
	 * ["a","b"].
	 */
	public void reportWithIds(Context context, String type, String event, ArrayList ids) {
		send(context, type, event, null, (new JSONArray(ids)).toString(), null);
	}

	/**
	 * Unlike send, this always sends the request, even when no publisher id is known. It passes
	 * whatever getPublisherId returns, null included.
	 */
	public void reportClick(Context context, String packageName, String name) {
		RequestManager requestManager = new RequestManager(context, "POST", "stat");
		requestManager.addParam("package_name", packageName);
		requestManager.addParam("name", name);
		requestManager.addParam("event", "app_click");
		requestManager.addParam("type", "game_folder");
		requestManager.addParam("uuid", DeviceIdHelper.getInstance().getDeviceHash(context));

		requestManager.addParam("publisher_id", NMAdManager.getInstance(context).getPublisherId());
		requestManager.send(new EventStatListener(this));
	}

	/**
	 * Skips the report when no publisher id is found in memory or in preferences. A null event, ad
	 * id, ids list or article id is left out of the request.
	 */
	private void send(Context context, String type, String event, String adId, String ids, String articleId) {
		RequestManager requestManager = new RequestManager(context, "POST", "stat");
		String publisherId = NMAdManager.getInstance(context).getPublisherId();
		if (publisherId == null) {
			// getPublisherId already reads these preferences while its field is null, so this
			// second lookup finds the same value.
			SharedPreferences publisherPrefs = context.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE);
			publisherId = publisherPrefs.getString("publisher_id", null);
			if (publisherId == null) return;
		}
		requestManager.addParam("type", type);
		requestManager.addParam("uuid", DeviceIdHelper.getInstance().getDeviceHash(context));
		requestManager.addParam("publisher_id", publisherId);
		if (event != null) {
			requestManager.addParam("event", event);
		}
		if (adId != null) {
			requestManager.addParam("ad_id", adId);
		}
		if (ids != null) {
			requestManager.addParam("ad_ids", ids);
		}
		if (articleId != null) {
			requestManager.addParam("article_id", articleId);
		}
		requestManager.send(new ClickStatListener(this));
	}
}
