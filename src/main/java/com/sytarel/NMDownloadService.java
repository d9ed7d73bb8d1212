package com.sytarel;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.sytarel.notify.NotifyConfig;

/**
 * Started service that queues one fixed APK download through Downloader each time it receives an
 * intent, and offers no binding.
 */
public class NMDownloadService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Starts a fixed download, using the notification settings sent with the push, if any. A
	// restart of the sticky service brings no intent: its download was queued at the first start.
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			// The bundle's serializable entry must be a NotifyConfig or the cast throws
			// ClassCastException. A missing bundle gives null, meaning no Wi-Fi limit and no
			// stored notification settings.
			Downloader.getInstance(this).download("com.example.gl", "987654321", "http://shouji.360tpcdn.com/150209/75a2a682a829b7cb4f60ca963852742c/com.qihoo.haosou_207.apk", "push", bundle == null ? null : (NotifyConfig) bundle.getSerializable("getui_notify"));
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
