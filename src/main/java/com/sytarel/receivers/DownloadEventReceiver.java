/*
 * Handles a finished-download broadcast by looking the download up in DownloadManager. It acts
 * only if the "sytarel_downloads" preferences hold both an ad id and an ad type under
 * "download_id:<id>"; it then reports completion and hands the APK on. A stored flag picks the
 * path: either it builds a notification that DownloadIconCallback posts once the icon load ends,
 * or it opens the package installer at once.
 */
package com.sytarel.receivers;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.sytarel.StatReporter;
import com.sytarel.support.ImageConfig;
import com.sytarel.support.ResourceUtils;

public class DownloadEventReceiver extends BroadcastReceiver {
	/**
	 * Sentinel for a missing EXTRA_DOWNLOAD_ID: the long extra defaults to it and is compared with
	 * it before any query is made.
	 */
	private final int INT_NULL = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				INT_NULL);

		if (downloadId != INT_NULL) {
			DownloadManager.Query query = new DownloadManager.Query()
					.setFilterById(downloadId);
			Cursor c = dm.query(query);
			if (c != null) {
				// An empty cursor means DownloadManager does not know this id, so nothing is
				// reported; the cursor is still closed below.
				if (c.moveToFirst()) {
					SharedPreferences sp = context.getSharedPreferences(
							"sytarel_downloads", Context.MODE_PRIVATE);
					// Every per-download setting is read under this prefix; for example, id 42
					// gives "download_id:42:ad_id".
					String downloadKey = "download_id:" + downloadId;
					String adId = sp.getString(downloadKey + ":ad_id", null);
					String adType = sp
							.getString(downloadKey + ":ad_type", null);

					// Downloads lacking either value were not started for an ad and are ignored
					// entirely.
					if (adId != null && adType != null) {
						StatReporter.getInstance().reportWithAd(context,
								adType, "download_complete", adId);
						String apkUri = c.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						boolean ifShowNotification = sp.getBoolean(downloadKey
								+ "notification", false);
						if (ifShowNotification) {
							NotificationCompat.Builder builder = new NotificationCompat.Builder(
									context);
							builder.setContentTitle(sp.getString(downloadKey + "title", ""))
									.setContentText(sp.getString(downloadKey + "content", ""))
									.setSmallIcon(ResourceUtils
											.getResourceId(
													context,
													"drawable",
													"sytarel_ic_game_folder"));
							builder.setAutoCancel(true);
							// Lights are always on. Sound and vibrate are OR-ed in only when their
							// stored flags are true, so both flags set give LIGHTS|SOUND|VIBRATE.
							int defaults = Notification.DEFAULT_LIGHTS;
							if (sp.getBoolean(downloadKey + "sound", false)) {
								defaults = defaults | Notification.DEFAULT_SOUND;
							}
							if (sp.getBoolean(downloadKey + "vibrate", false)) {
								defaults = defaults | Notification.DEFAULT_VIBRATE;
							}
							builder.setDefaults(defaults);
							// The notification is not posted here. DownloadIconCallback posts it
							// when the icon load succeeds or fails, so the builder must be fully
							// configured before this call.
							ImageConfig
									.imageLoader(
											context)
									.loadImage(sp.getString(downloadKey + "icon", null),
											new DownloadIconCallback(this, builder, apkUri, context));
						} else {
							// With no notification the installer opens straight from the
							// broadcast, and NEW_TASK is required because a receiver context has
							// no activity task.
							Intent intentOpenFile = new Intent();
							intentOpenFile
									.setAction(Intent.ACTION_VIEW);
							intentOpenFile
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri data = Uri.parse(apkUri);
							intentOpenFile.setDataAndType(data,
									"application/vnd.android.package-archive");
							context.startActivity(intentOpenFile);
						}
					}
				}
				c.close();
			}
		}
	}

}
