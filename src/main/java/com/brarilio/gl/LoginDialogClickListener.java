/*
 * Handles the positive button of the re-login dialog that PostCommentCallback builds. It dismisses
 * the dialog, then opens LoginActivity from that callback's activity.
 */
package com.brarilio.gl;

import android.content.DialogInterface;
import android.content.Intent;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final PostCommentCallback parent;

	LoginDialogClickListener(PostCommentCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(parent.activity, LoginActivity.class);
		parent.activity.startActivity(intent);
	}// 跳转登录页面
}
