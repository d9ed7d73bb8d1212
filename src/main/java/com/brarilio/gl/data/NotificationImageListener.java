package com.brarilio.gl.data;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.y;
import android.view.View;

import com.b.a.b.f.c;
import com.brarilio.gl.R;

/**
 * Both outcomes of the image request post the notification, and only the bitmap differs between
 * them.
 */
class NotificationImageListener extends c {
	private final NotificationManager notificationManager;
	private final y.d builder;
	final GetuiReceiver receiver;

	NotificationImageListener(GetuiReceiver receiver, y.d builder,
			NotificationManager notificationManager) {
		this.receiver = receiver;
		this.builder = builder;
		this.notificationManager = notificationManager;
	}

	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		builder.a(loadedImage);
		// pushType is the notification id, so a later post with the same type replaces this one.
		notificationManager.notify(receiver.pushType, builder.a());
	}

	// fall back to the bundled notification icon when the image can't be loaded
	@Override
	public void a(String imageUri, View view,
			com.b.a.b.a.b failReason) {
		builder.a(BitmapFactory.decodeResource(receiver.context.getResources(),
				R.drawable.ic_notification));
		notificationManager.notify(receiver.pushType, builder.a());
	}

}
