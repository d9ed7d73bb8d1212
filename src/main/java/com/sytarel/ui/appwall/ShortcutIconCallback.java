/*
 * Completes a home-screen shortcut once its icon has loaded: the shortcut intent gets the bitmap
 * and the link intent, the link opens, and the shortcut broadcast is sent. If the icon load fails,
 * only the link opens and no shortcut is requested.
 */
package com.sytarel.ui.appwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ShortcutIconCallback extends SimpleImageLoadingListener {
	final NMWebView webView;
	private final Intent launchIntent;
	private final Intent shortcutIntent;

	ShortcutIconCallback(NMWebView nmWebView, Intent launchIntent,
			Intent shortcutIntent) {
		webView = nmWebView;
		this.launchIntent = launchIntent;
		this.shortcutIntent = shortcutIntent;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		webView.context.startActivity(launchIntent);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// Both extras must be in place before sendBroadcast, and launchIntent is embedded as the
		// shortcut's target.
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
		shortcutIntent
				.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		webView.context.startActivity(launchIntent);
		webView.context.sendBroadcast(shortcutIntent);
	}
}
