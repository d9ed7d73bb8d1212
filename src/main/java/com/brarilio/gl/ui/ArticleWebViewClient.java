/*
 * Keeps every link inside the article view: it loads the URL in the same WebView and returns true,
 * so the system never hands the link to another app.
 */
package com.brarilio.gl.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ArticleWebViewClient extends WebViewClient{
	final ArticleWebView webView;
	
	ArticleWebViewClient(ArticleWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {			
		view.loadUrl(url);
		return true;
	}
	
}
