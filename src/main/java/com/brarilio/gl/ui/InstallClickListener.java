/*
 * Click handler that installs the downloaded update through the UpdateDialog held by the given
 * progress listener.
 */
package com.brarilio.gl.ui;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
	final UpdateProgressListener progressListener;
	
	InstallClickListener(UpdateProgressListener l) {
		this.progressListener = l;
	}
	
	@Override
	public void onClick(View v) {
		progressListener.dialog.installApk();
	}
}
