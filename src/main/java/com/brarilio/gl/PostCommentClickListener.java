/*
 * Checks the input and the login state before asking the comment activity to post the comment.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.data.UserSession;

class PostCommentClickListener implements View.OnClickListener {
	final CommentActivity activity;

	PostCommentClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// An input that is empty after trimming gets a toast, and nothing is sent.
		if (activity.commentInput.getText().toString().trim().length() <= 0) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.comment_dont_null), Toast.LENGTH_SHORT)
					.show();
		} else {
			// 禁止返回取消loading框
			activity.loadingDialog.setCancelable(false);
			// The non-cancellable loading dialog is shown before the checks below, so it is up in
			// each of the branches that follow.
			activity.loadingDialog.show();// 显示loading对话框
			// A null or empty token goes to LoginActivity, and an empty nickname goes to
			// NickNameActivity. Only when both are set is postComment called.
			if (UserSession.getInstance().getUserToken(
					activity.getApplicationContext()) == null
					|| UserSession.getInstance()
							.getUserToken(activity.getApplicationContext())
							.equals("")) {
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getResources().getString(R.string.please_login),
						Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				if (UserSession.getInstance().getUserName(activity) == null
						|| UserSession.getInstance().getUserName(activity)
								.equals("")) {
					Toast.makeText(
							activity.getApplicationContext(),
							activity.getResources().getString(
									R.string.not_nick_name), Toast.LENGTH_SHORT)
							.show();
					activity.startActivity(new Intent(activity,
							NickNameActivity.class));
				} else {
					activity.postComment();
				}

			}
		}
	}
}
