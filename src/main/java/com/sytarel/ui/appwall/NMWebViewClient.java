/*
 * Keeps same-host navigation inside the WebView and sends every other link to an external
 * ACTION_VIEW activity.
 */
package com.sytarel.ui.appwall;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NMWebViewClient extends WebViewClient {
	final NMWebView webView;

	NMWebViewClient(NMWebView nmWebView) {
		webView = nmWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only pages of the page's own host get the script bridge: a link to another host opens outside.
		String host = Uri.parse(url).getHost();
		// When the view has no current URL, String.valueOf gives "null", which parses to no host,
		// so the link opens outside.
		if (host != null && host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
			view.loadUrl(url);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		}
		// Always returns true, so the WebView never loads a URL on its own; loading happens only
		// through the explicit loadUrl above.
		return true;
	}
}
