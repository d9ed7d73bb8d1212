// Stand-in for the push SDK's PushManager; its state lives in SharedPreferences "push_sdk".
// A push reaches the app as the broadcast "com.igexin.sdk.action.gljl" (received by GetuiReceiver)
// with extras action=10001, taskid, messageid and payload (bytes).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * Only preference flags are written here; no push service is started and no connection is
	 * made, unlike the real push SDK, which starts its service and registers the client.
	 */
	public void initialize(Context context) {
		getClientid(context);
		SharedPreferences p = prefs(context);
		p.edit().putBoolean("initialized", true).putBoolean("push_on", p.getBoolean("push_on", true)).commit();
	}

	// generated once per install
	public synchronized String getClientid(Context context) {
		SharedPreferences p = prefs(context);
		String id = p.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("clientid", id).commit();
		}
		return id;
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("push_on", true).commit();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean("push_on", false).commit();
	}

	public void setSilentTime(Context context, int beginHour, int durationHours) {
		prefs(context).edit().putInt("silent_begin", beginHour).putInt("silent_duration", durationHours).commit();
	}

	// each receipt is kept as a line "taskid,messageid,actionid" under "feedbacks"
	public synchronized void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		SharedPreferences p = prefs(context);
		String old = p.getString("feedbacks", "");
		p.edit().putString("feedbacks", old + taskid + "," + messageid + "," + actionid + "\n").commit();
	}
}
