package com.sytarel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.sytarel.ui.appwall.AppItemView;
import com.sytarel.ui.gamefolder.AppTitleView;

import java.io.File;

import org.json.JSONObject;

/**
 * Handles a tap on an install button: it checks storage and network, then hands the download to
 * the AppUtils binder that matches the view kind it was built with. The field view is the row or
 * title view whose progress widgets get updated, while the tapped button arrives as v.
 */
final class DownloadClickListener implements View.OnClickListener {
	private final Context context;
	private final View view;
	private final JSONObject appJson;

	DownloadClickListener(Context context, View view, JSONObject appJson) {
		this.context = context;
		this.view = view;
		this.appJson = appJson;
	}

	public void onClick(View v) {
		// Without mounted external storage the download folder cannot exist, so a toast is shown
		// and nothing starts.
		String externalStorageDir = Downloader.getExternalStorageDir();
		if (externalStorageDir == null) {
			Toast.makeText(this.context, "创建目录失败！未检测到SD卡", Toast.LENGTH_SHORT).show();
		} else {
			String path = externalStorageDir + "/sytarel_download/apk";
			File file = new File(path);
			if (!file.exists()) {
				// The folder is created beforehand because Downloader writes the APK straight into
				// it.
				file.mkdirs();
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only a null active network stops the download here; the network's connected state is
			// not read.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				Toast.makeText(this.context, "当前网络不可用!", Toast.LENGTH_SHORT).show();
			} else if ((this.view instanceof AppTitleView)) {
				// The application context is passed on because Downloader keeps whichever context
				// first creates it.
				AppUtils.bindGameFolderDownload(this.appJson, v, this.context.getApplicationContext(),  (AppTitleView)this.view);
			} else if ((this.view instanceof AppItemView)) {
				AppUtils.bindAppWallDownload(this.appJson, v, this.context.getApplicationContext(),  (AppItemView)this.view);
			}
		}
	}
}
