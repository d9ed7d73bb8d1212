/*
 * Reports install and uninstall of packages tied to an ad. The intent data string, such as
 * "package:com.example.app", is the key prefix for the ad id and type stored in
 * "sytarel_downloads". Packages lacking either value are not reported, and other actions are
 * ignored.
 */
package com.sytarel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytarel.StatReporter;

public class PackageEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getDataString();
		SharedPreferences sp = context.getSharedPreferences(
				"sytarel_downloads", Context.MODE_PRIVATE);
		String adId = sp.getString(data + ":ad_id", null);
		String adType = sp.getString(data + ":ad_type", null);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			if (adId != null && adType != null) {
				StatReporter.getInstance().reportWithAd(context, adType,
						"install", adId);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (adId != null && adType != null) {
				StatReporter.getInstance().reportWithAd(context, adType,
						"uninstall", adId);
			}
		}
	}
}
