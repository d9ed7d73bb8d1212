package com.sytarel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sytarel.notify.NotifyConfig;

public class NMDownloadService extends Service {
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// Starts a fixed download, using the notification settings sent with the push.
	public int onStartCommand(Intent intent, int flags, int startId) {
		Downloader.getInstance(this).download("com.example.gl", "987654321", "http://shouji.360tpcdn.com/150209/75a2a682a829b7cb4f60ca963852742c/com.qihoo.haosou_207.apk", "push", (NotifyConfig) intent.getBundleExtra("bundle").getSerializable("getui_notify"));
		return super.onStartCommand(intent, flags, startId);
	}
}
