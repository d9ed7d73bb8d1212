/*
 * Handles clicks on the about screen's rows by comparing the clicked view's id. The version row
 * shows a cancelable loading dialog and passes it, with this listener, to UpdateChecker inside an
 * UpdateCheckCallback. The comment row opens the market details URI for this package. Every other
 * id opens WebBrowserActivity with a URL and title chosen per row.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarilio.gl.bootstrap.UpdateChecker;
import com.brarilio.gl.ui.LoadingDialog;

class AboutClickListener implements View.OnClickListener {

	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// Both stay null when the id matches none of the four web rows, and those nulls are still
		// sent as extras.
		String url = null;
		String title=null;
		if (v.getId() == R.id.tv_about_check_version) {
			LoadingDialog loadingDialog = new LoadingDialog(activity,
					null);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			UpdateChecker.checkUpdate(activity,
					new UpdateCheckCallback(this,loadingDialog));
		} else if (v.getId() == R.id.tv_about_go_comment) {
			Uri uri = Uri
					.parse("market://details?id=" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The flag lets the market URI start in a task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			if (v.getId() == R.id.tv_about_use_help) {
				url = "file:///android_asset/help.html";
				title=activity.resources.getString(R.string.about_use_help);
			} else if (v.getId() == R.id.tv_about_latest_function) {
				url = "http://www.163.com";
				title=activity.resources.getString(R.string.about_latest_function);
			} else if (v.getId() == R.id.tv_about_disclaimer) {
				url = "http://www.zhihu.com";
				title=activity.resources.getString(R.string.about_disclaimer);
			} else if (v.getId() == R.id.tv_about_use_protocol) {
				url = "http://www.youku.com";
				title=activity.resources.getString(R.string.about_use_protocol);
			}
			Intent intent = new Intent(activity, WebBrowserActivity.class);
			intent.putExtra("url", url);
			// With zoom false, WebBrowserActivity skips its zoom, JavaScript and viewport settings
			// for these pages.
			intent.putExtra("zoom", false);
			intent.putExtra("webview_title", title);
			activity.startActivity(intent);
		}
	}
}
