/*
 * Handles the server's answer to an add-game request sent by GameFocusManager.addGame. A success
 * reports true to the manager's pending add callback. A network failure shows a toast. A server
 * error with status 401 logs the user out and offers to open the login screen. Every path
 * dismisses the loading dialog if it is still showing.
 */
package com.brarilio.gl.data;

import android.app.AlertDialog;
import android.widget.Toast;

import com.brarilio.gl.R;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

class AddGameListener implements ApiClient.ApiCallback {
	private final LoadingDialog dialog;
	final GameFocusManager owner;

	AddGameListener(GameFocusManager owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(Object data) {
		// Only success reaches the callback; failures and server errors leave it uncalled. The
		// callback runs before the dialog is dismissed.
		owner.pendingAddCallback.onResult(true);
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
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// logout
		if (statusCode == 401) {
			UserSession.getInstance().logout(owner.context);

			AlertDialog.Builder alerBuilder = new AlertDialog.Builder(
					owner.context);
			alerBuilder.setTitle(owner.resources
					.getString(R.string.attention))
					.setMessage(
							owner.resources.getString(R.string.user_info_out_time))
					.setPositiveButton(owner.resources.getString(R.string.confirm),
							new LoginRedirectListener(AddGameListener.this));
			alerBuilder.setNegativeButton(
					owner.resources.getString(R.string.cancel),
					null);
			AlertDialog alertDialog = alerBuilder.create();
			alertDialog.show();
		}
	}
}
