/*
 * Runs once when a LoadingDialog's 30-second timeout ends. If the dialog is still showing and has
 * an owner activity, it shows the timeout message as a toast and dismisses the dialog. Otherwise
 * it clears the dialog's self-reference. Then it drops everything still pending on the handler.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

class DialogTimeoutTask implements Runnable {
	final LoadingDialog dialog;
	private final  Context context;
	private final  String message;
	private final Handler handler;


	DialogTimeoutTask(LoadingDialog dialog, Context context, String message, Handler handler) {
		this.dialog = dialog;
		this.context = context;
		this.message = message;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Does nothing to the dialog if it was already dismissed, or if its self-reference was
		// already cleared.
		if(dialog.dialog != null && dialog.dialog.isShowing()) {
			if(dialog.dialog.getOwnerActivity() != null) {
				// a dialog without a timeout text (About's) closes silently
				if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				dialog.dialog.dismiss();
			}
			else{
				// With no owner activity, the dialog is not dismissed; only the reference is
				// dropped, so a second timeout run skips it.
				dialog.dialog = null;
			}
		}
		// A null token removes every callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}
	
}
