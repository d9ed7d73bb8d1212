package com.sytarel.ui.appwall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NMWebViewClient extends WebViewClient {
	final NMWebView webView;

	NMWebViewClient(NMWebView nmWebView) {
		webView = nmWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
