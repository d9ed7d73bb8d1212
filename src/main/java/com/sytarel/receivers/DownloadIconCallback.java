package com.sytarel.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.y;
import android.view.View;

import com.sytarel.d.a.b.a.b;
import com.sytarel.d.a.b.f.c;

class DownloadIconCallback extends c {
	final DownloadEventReceiver receiver;
	private final y.d notificationBuilder;
	private final String apkUri;
	private final Context context;

	DownloadIconCallback(DownloadEventReceiver receiver,
			y.d builder, String apkUri, Context context) {
		this.receiver = receiver;
		notificationBuilder = builder;
		this.apkUri = apkUri;
		this.context = context;
	}

	@Override
	public void a(String imageUri, View view, Bitmap bitmap) {
		notificationBuilder.a(bitmap);
		Intent openFile = new Intent();
		openFile.setAction(android.content.Intent.ACTION_VIEW);
		openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.parse(apkUri);
		openFile.setDataAndType(data, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				openFile, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.a(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notificationBuilder.a());
	}

	@Override
	public void a(String imageUri, View view, b reason) {
		NotificationManager localNotificationManager = (NotificationManager) context
				.getSystemService("notification");
		localNotificationManager.notify(0, notificationBuilder.a());
	}
}
