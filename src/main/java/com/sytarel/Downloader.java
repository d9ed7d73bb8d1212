package com.sytarel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.sytarel.notify.NotifyConfig;
import com.sytarel.support.Md5Util;

import java.io.File;
import java.text.NumberFormat;

/**
 * Wraps the system DownloadManager for APK downloads. download either opens the installer for a
 * file already on disk, or enqueues a new download and records in the sytarel_downloads
 * preferences which ad and package it belongs to. Files are named by the MD5 hex of their URL, so
 * the same URL always maps to the same file. The query methods find a download by comparing the
 * URI column with the URL passed in, so callers must use the exact string given to download.
 */
public class Downloader {
	/**
	 * Created lazily in getInstance with the first context passed; later contexts are ignored.
	 */
	private static Downloader instance = null;
	
	private Context context;
	private DownloadManager downloadManager;
	private SharedPreferences prefs;
	private boolean notifyVisible;

	private Downloader(Context context) {
		this.context = context;
		this.downloadManager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
		this.prefs = context.getSharedPreferences("sytarel_downloads", Context.MODE_PRIVATE);
	}

	public static Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader(context);
		}
		return instance;
	}

	/**
	 * packageName links later events for that package to the ad through the package: keys. appId
	 * and adType go into the download stat and into both key sets. nc may be null, which leaves
	 * the network unrestricted and stores no notification settings.
	 */
	public void download(String packageName, String appId, String downloadUrl, String adType, NotifyConfig nc) {
		// For a URL whose MD5 hex is h, the path is <storage>/sytarel_download/apk/h.apk, so
		// downloading the same URL again finds the earlier file.
		String path = getExternalStorageDir() + File.separator + "sytarel_download/apk" + File.separator + Md5Util.md5Hex(downloadUrl) + ".apk";
		File file = new File(path);
		// When the file is already there, it is opened with the package installer instead of
		// downloaded again. In that case no stat is sent and nothing is stored.
		if (file.exists()) {
			Intent installIntent = new Intent();
			installIntent.setAction("android.intent.action.VIEW");
			// NEW_TASK is required because the context may be the application or a service rather
			// than an activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			this.context.startActivity(installIntent);
		} else {
			Uri uri = Uri.parse(downloadUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// A folder of its own is no standard public one, which the platform refuses by that name.
			request.setDestinationUri(Uri.fromFile(file));
			request.setVisibleInDownloadsUi(true);
			if ((nc != null) && (nc.isWifiOnly())) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}
			// setNotificationVisibility exists only from API 11 on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (this.notifyVisible) {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				} else {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
			}
			// enqueue returns the id the system assigns, which is used below as the key for this
			// download's settings.
			long downloadId = this.downloadManager.enqueue(request);
			StatReporter.getInstance().reportWithAd(this.context, adType, "download", appId);
			// Per-download settings are stored under keys derived from the download id.
			String keyPrefix = "download_id:" + downloadId;
			if (nc != null) {
				// Each value is committed separately and synchronously. The notification fields
				// are stored only when the config asks for a notification.
				this.prefs.edit().putBoolean(keyPrefix + "notification", nc.isNotification()).commit();
				if (nc.isNotification()) {
					this.prefs.edit().putString(keyPrefix + "ticker", nc.getTicker()).commit();
					this.prefs.edit().putString(keyPrefix + "title", nc.getTitle()).commit();
					this.prefs.edit().putString(keyPrefix + "content", nc.getContent()).commit();
					this.prefs.edit().putBoolean(keyPrefix + "sound", nc.isSound()).commit();
					this.prefs.edit().putBoolean(keyPrefix + "vibrate", nc.isVibrate()).commit();
				}
			}
			this.prefs.edit().putString(keyPrefix + ":ad_id", appId).commit();
			this.prefs.edit().putString(keyPrefix + ":ad_type", adType).commit();
			// The package: keys are overwritten by each new download of the same package, so they
			// hold only the latest ad for it.
			this.prefs.edit().putString("package:" + packageName + ":ad_id", appId).commit();
			this.prefs.edit().putString("package:" + packageName + ":ad_type", adType).commit();
			this.prefs.edit().putString("package:" + packageName + ":url", downloadUrl).commit();
		}
	}

	/**
	 * Returns the progress of the download whose URI equals downloadUrl as a locale percent
	 * string; 512 of 2048 bytes gives "25%". s narrows the query to running or paused downloads,
	 * and any other value queries all downloads. An empty string means no match.
	 */
	public String getDownloadPercent(int s, String downloadUrl) {
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(0);

		DownloadManager.Query q = new DownloadManager.Query();
		switch (s) {
		case DownloadManager.STATUS_RUNNING:
			q.setFilterByStatus(DownloadManager.STATUS_RUNNING);
			break;
		case DownloadManager.STATUS_PAUSED:
			q.setFilterByStatus(DownloadManager.STATUS_PAUSED);
			break;
		}

		Cursor cursor = this.downloadManager.query(q);
		while (cursor != null && cursor.moveToNext()) {
			if (!downloadUrl.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) continue;
			long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			cursor.close();
			// The total is unknown (-1 or 0) until the server gives it; till then the percent is 0.
			return percentFormat.format(bytesTotal > 0 ? (double) bytesSoFar / bytesTotal : 0);
		}
		cursor.close();
		return "";
	}

	/**
	 * Reports the running download for downloadUrl as downloaded and total megabytes, with at most
	 * two decimals; 1572864 of 5242880 bytes gives "1.5M/5M". Returns null for a blank URL, for no
	 * running match, or while the total is unknown. A match with an unknown total does not stop
	 * the scan of the remaining rows.
	 */
	public String getDownloadSize(String downloadUrl) {
		if ((downloadUrl == null) || (TextUtils.isEmpty(downloadUrl.trim()))) {
			return null;
		}
		NumberFormat mbFormat = NumberFormat.getNumberInstance();
		mbFormat.setMaximumFractionDigits(2);

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = this.downloadManager.query(q);

		while (cursor != null && cursor.moveToNext()) {
			if (downloadUrl.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
				long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				if ((bytesTotal > 0) && (bytesSoFar >= 0)) {
					cursor.close();
					// 1048576 is the number of bytes in a megabyte (1024 × 1024).
					String currentSize = mbFormat.format(bytesSoFar / 1048576.0f);
					return currentSize + "M/" + mbFormat.format(bytesTotal / 1048576.0f) + "M";
				}
			}
		}
		cursor.close();
		return null;
	}

	/**
	 * Returns the DownloadManager status constant of the first download, in any state, whose URI
	 * equals downloadUrl. Returns -1 when none matches.
	 */
	public int getDownloadStatus(String downloadUrl) {
		DownloadManager.Query q = new DownloadManager.Query();
		Cursor cursor = this.downloadManager.query(q);

		while (cursor != null && cursor.moveToNext()) {
			if (downloadUrl.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
				int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				cursor.close();
				return downloadStatus;
			}
		}
		cursor.close();
		return -1;
	}
	
	/**
	 * Returns null when external storage is not mounted read-write; callers treat null as no
	 * storage.
	 */
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : null;
	}
}
