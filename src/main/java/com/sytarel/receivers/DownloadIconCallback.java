/*
 * Finishes and posts the download notification once the icon load ends. On success it sets the
 * bitmap as the large icon and adds a tap intent that opens the downloaded APK in the installer;
 * on failure it posts the builder as configured. Both paths use notification id 0, so each post
 * replaces the one before it.
 */
package com.sytarel.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class DownloadIconCallback extends SimpleImageLoadingListener {
	final DownloadEventReceiver receiver;
	private final NotificationCompat.Builder notificationBuilder;
	private final String apkUri;
	private final Context context;

	DownloadIconCallback(DownloadEventReceiver receiver,
			NotificationCompat.Builder builder, String apkUri, Context context) {
		this.receiver = receiver;
		notificationBuilder = builder;
		this.apkUri = apkUri;
		this.context = context;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		notificationBuilder.setLargeIcon(bitmap);
		Intent openFile = new Intent();
		openFile.setAction(Intent.ACTION_VIEW);
		openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.parse(apkUri);
		openFile.setDataAndType(data, "application/vnd.android.package-archive");
		// Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent whose data is
		// refreshed to this APK on every post.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				openFile, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notificationBuilder.getNotification());
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notificationBuilder.getNotification());
	}
}
