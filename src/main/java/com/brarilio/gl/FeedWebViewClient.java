/*
 * Redirects links clicked in the feed WebView to the in-app browser screen, and replaces load
 * errors with a retry message.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FeedWebViewClient extends WebViewClient {
	final FeedActivity activity;

	FeedWebViewClient(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each navigation opens WebBrowserActivity with the url, the article title and zoom on.
		// Returning true stops this WebView from loading the url itself.
		Intent intent = new Intent(activity,
				WebBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("webview_title", activity.articleTitle);
		intent.putExtra("zoom", true);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.fade_out);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Loads an empty page over the WebView's error page, then shows the activity's error text.
		view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		activity.errorText.setText("网络异常,点击重试");
		activity.errorText.setVisibility(View.VISIBLE);
	}
}
