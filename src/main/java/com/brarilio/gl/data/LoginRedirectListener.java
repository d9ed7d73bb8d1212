/*
 * Confirm-button handler for the session-expired dialog: it closes the dialog and starts the login
 * screen.
 */
package com.brarilio.gl.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brarilio.gl.LoginActivity;

class LoginRedirectListener implements DialogInterface.OnClickListener {
	final AddGameListener callback;

	LoginRedirectListener(AddGameListener callback) {
		this.callback = callback;
	}


	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The cast below requires the manager's context to be an Activity.
		Intent intent = new Intent(callback.owner.context,
				LoginActivity.class);
		((Activity) callback.owner.context).startActivity(intent);
	}
}
