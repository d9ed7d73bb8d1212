/*
 * Completes a notification once its large-icon image finishes loading. The loaded bitmap, or the
 * bundled notification icon on failure, becomes the large icon and the notification is posted.
 */
package com.brarilio.gl.data;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brarilio.gl.R;

/**
 * Only completion and failure post the notification; a cancelled load posts nothing, since the
 * base class's other callbacks are left as they are.
 */
class NotificationImageListener extends SimpleImageLoadingListener {
	private final NotificationManager notificationManager;
	private final NotificationCompat.Builder builder;
	final GetuiReceiver receiver;

	NotificationImageListener(GetuiReceiver receiver, NotificationCompat.Builder builder,
			NotificationManager notificationManager) {
		this.receiver = receiver;
		this.builder = builder;
		this.notificationManager = notificationManager;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		builder.setLargeIcon(loadedImage);
		// The receiver's push type is the notification id, so a newer notification of the same
		// type replaces the one shown.
		notificationManager.notify(receiver.pushType, builder.getNotification());
	}

	// fall back to the bundled notification icon when the image can't be loaded
	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		builder.setLargeIcon(BitmapFactory.decodeResource(receiver.context.getResources(),
				R.drawable.ic_notification));
		notificationManager.notify(receiver.pushType, builder.getNotification());
	}

}
