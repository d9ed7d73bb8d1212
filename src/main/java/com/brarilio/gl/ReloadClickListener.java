/*
 * Reloads the browser screen's WebView page when tapped.
 */
package com.brarilio.gl;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final WebBrowserActivity activity;

	ReloadClickListener(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.webView.reload();

	}
}
