/*
 * Moves the browser screen's WebView one entry forward in its history when tapped.
 */
package com.brarilio.gl;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final WebBrowserActivity activity;

	ForwardClickListener(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.goForward();
	}
}
