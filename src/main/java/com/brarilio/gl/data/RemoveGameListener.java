/*
 * Handles the server's answer to a remove-game request from GameFocusManager.removeGame. A success
 * reports true to the manager's pending remove callback and a network failure shows a toast. Every
 * path dismisses the loading dialog if it is still showing.
 */
package com.brarilio.gl.data;

import android.widget.Toast;

import com.brarilio.gl.R;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

class RemoveGameListener implements ApiClient.ApiCallback {
	private final LoadingDialog dialog;
	final GameFocusManager owner;

	RemoveGameListener(GameFocusManager owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(Object data) {
		owner.pendingRemoveCallback.onResult(true);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure() {
		Toast.makeText(owner.context,
				owner.resources.getString(R.string.smssdk_network_error),
				Toast.LENGTH_SHORT).show();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onServerError(int statusCode, String errorCode,
			String errorMessage) {
		// Server errors, 401 included, only close the dialog, with no logout and no message.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
