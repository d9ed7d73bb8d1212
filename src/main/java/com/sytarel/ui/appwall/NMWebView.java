/*
 * A WebView whose two-argument constructor enables JavaScript, exposes the view itself to page
 * scripts as "SytarelJSBridge" and routes link clicks through NMWebViewClient; the one-argument
 * constructor does none of these. Page scripts call the annotated methods to report views and
 * clicks through StatReporter, to ask about an app's state, and to start a download, launch an
 * installed app or open a downloaded APK. Download state comes from Downloader plus a local APK
 * path built from the MD5 of the download URL.
 */
package com.sytarel.ui.appwall;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sytarel.Downloader;
import com.sytarel.NMWebViewManager;
import com.sytarel.StatReporter;
import com.sytarel.support.ImageConfig;
import com.sytarel.support.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NMWebView extends WebView {
	Context context;
	/**
	 * Set by the host through setGLJLType; only the article-view report depends on it.
	 */
	private boolean gljlType;

	public NMWebView(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public NMWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "SytarelJSBridge");
		setWebViewClient(new NMWebViewClient(this));
	}

	public void setGLJLType(boolean gljlType) {
		this.gljlType = gljlType;
	}

	@JavascriptInterface
	public boolean isShowAd() {
		return NMWebViewManager.getInstance().isShowAd(context);
	}

	@JavascriptInterface
	public void statGLJLArticleShow(final String articleHash) {
		if (gljlType) {
			StatReporter.getInstance().report(context,
					"gljl_article",
					"article_show", articleHash);
		}
	}

	@JavascriptInterface
	public void statGLJLArticleAdShow(final String[] articleAdMd5s) {
		// An empty array reports nothing. Otherwise the ids are copied in order into a list for
		// reportWithIds.
		if (articleAdMd5s.length > 0) {
			ArrayList<String> adMd5s = new ArrayList<String>();
			for (int i = 0; i < articleAdMd5s.length; i++) {
				adMd5s.add(articleAdMd5s[i]);
			}
			StatReporter.getInstance().reportWithIds(context,
					"gljl_article",
					"ad_show", adMd5s);
		}
	}

	@JavascriptInterface
	public void download(String packageName, String appHash, String appUrl) {
		if (isInstalled(context, packageName)) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				context.startActivity(intent);
			}
		} else {
			int status = Downloader.getInstance(context).getDownloadStatus(
					appUrl);
			// A status of -1 is taken to mean no known download, so a new one starts. Running,
			// paused or failed statuses match no branch, and nothing happens.
			if (status == -1) {
				Downloader.getInstance(context).download(packageName, appHash,
						appUrl, "gljl_article", null);
			} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
				// The expected location of a finished download is storage root +
				// "/sytarel_download/apk/" + md5Hex(url) + ".apk". If that file is gone, the
				// download starts again.
				String apkPath = Downloader.getExternalStorageDir()
						+ "/sytarel_download/apk/"
						+ Md5Util.md5Hex(appUrl) + ".apk";
				File appFile = new File(apkPath);
				if (!appFile.exists()) {
					Downloader.getInstance(context).download(packageName, appHash,
							appUrl, "gljl_article", null);
				} else {
					Intent intentOpenFile = new Intent();
					intentOpenFile
							.setAction(Intent.ACTION_VIEW);
					intentOpenFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromFile(appFile);
					intentOpenFile.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(intentOpenFile);
				}
			}
		}
	}

	@JavascriptInterface
	public void openUrl(String linkUrl, String iconUrl, String name, String hash) {
		// Without an icon URL no shortcut is made and the link is not opened; only the click is
		// reported. When there is an icon, ShortcutIconCallback finishes and sends the shortcut
		// intent after the icon loads.
		if (iconUrl != null) {
			final Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
			// Setting "duplicate" to false asks the launcher not to add a second shortcut with the
			// same name.
			shortcutIntent.putExtra("duplicate", false);
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(linkUrl));
			ImageConfig
					.imageLoader(context)
					.loadImage(iconUrl, new ShortcutIconCallback(this, intent, shortcutIntent));
		}
		StatReporter.getInstance().reportWithAd(context,
				"gljl_article",
				"ad_click", hash);
	}

	/**
	 * Scans every installed package on each call, matching the name exactly.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		for (PackageInfo packageInfo : packageManager
				.getInstalledPackages(0)) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@JavascriptInterface
	public String checkAdStatus(String appHash, String packageName) {
		// The page gives no URL: the download is found by the URL stored for its package.
		String appUrl = context.getSharedPreferences("sytarel_downloads", Context.MODE_PRIVATE).getString("package:" + packageName + ":url", "");
		int status = Downloader.getInstance(context).getDownloadStatus(appUrl);
		// Install state is checked before the download status, so an installed app returns
		// "installed" whatever its download says.
		if (isInstalled(context, packageName)) {
			return "installed";
		} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
			String apkPath = Downloader.getExternalStorageDir()
					+ "/sytarel_download/apk/"
					+ Md5Util.md5Hex(appUrl) + ".apk";
			File appFile = new File(apkPath);
			// A completed download whose file is gone returns "normal", which matches download(),
			// where such a case downloads again.
			if (!appFile.exists()) {
				return "normal";
			} else {
				return "downloaded";
			}
		} else {
			if (status == DownloadManager.STATUS_PAUSED) {
				return "paused";
			} else if (status == DownloadManager.STATUS_RUNNING) {
				return "downloading";
			} else {
				return "normal";
			}
		}
	}
}
