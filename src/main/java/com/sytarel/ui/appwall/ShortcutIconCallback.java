package com.sytarel.ui.appwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.sytarel.d.a.b.a.b;
import com.sytarel.d.a.b.f.c;

class ShortcutIconCallback extends c {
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
	public void a(String imageUri, View view, b reason) {
		webView.context.startActivity(launchIntent);
	}

	@Override
	public void a(String imageUri, View view, Bitmap bitmap) {
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
		shortcutIntent
				.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		webView.context.startActivity(launchIntent);
		webView.context.sendBroadcast(shortcutIntent);
	}
}
