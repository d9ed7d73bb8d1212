/*
 * Handles the result of posting a comment. On success it shows the new comment locally and clears
 * the input. On a 401 it logs the user out and offers a way to log in again.
 */
package com.brarilio.gl;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brarilio.gl.data.ListItem;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

class PostCommentCallback implements ApiClient.ApiCallback {
	final CommentActivity activity;

	PostCommentCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object message) {
		activity.loadingDialog.dismiss();// 隐藏loading框
		// 设置发送成功
		Toast.makeText(activity.getApplicationContext(), R.string.post_success,
				Toast.LENGTH_SHORT).show();
		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The comment input's window, which is there even when no view holds focus.
		inputMethodManager.hideSoftInputFromWindow(
				activity.commentInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 界面添加新评论
		ListItem listItem = new ListItem();
		// Reads the input before it is cleared at the end, so the new item keeps the text that was
		// posted.
		listItem.setContent(activity.commentInput.getText().toString().trim());
		listItem.setAvatarHd(UserSession.getInstance().getAvatarHd(
				activity.getApplicationContext()));
		listItem.setNickname(UserSession.getInstance().getUserName(
				activity.getApplicationContext()));
		// Passes zero for both times, so the item gets whatever the formatter returns for no
		// elapsed time.
		listItem.setTime(DateFormatter.formatRelativeTime(0, 0));
		// 添加评论限制为评论不满10个才可以直接刷新
		if (activity.comments.size() < 10) {
			// The item is added only when fewer than 10 comments are shown. With 10 or more, it
			// waits to be fetched by the next load.
			activity.comments.add(listItem);
			activity.adapter.notifyDataSetChanged();
		}
		activity.commentInput.getText().clear();
	}

	@Override
	public void onServerError(int code, String errorMessage, String errorBody) {
		// 关闭loading对话框
		activity.loadingDialog.dismiss();
		// 设置发送失败
		Toast.makeText(activity.getApplicationContext(), R.string.post_fail,
				Toast.LENGTH_SHORT).show();
		// 判断cookies是否失效,如果cookie失效重新登录
		if (code == 401) {
			// A 401 means the session has expired: the user is logged out, then the dialog offers
			// login through LoginDialogClickListener or cancel.
			UserSession.getInstance().logout(
					activity.getApplicationContext());
			// 弹出提示框，选择重新登录
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(
					R.string.attention));
			builder.setMessage(activity.getResources().getString(
					R.string.user_info_out_time));
			builder.setPositiveButton(
					activity.getResources().getString(R.string.confirm),
					new LoginDialogClickListener(this));
			builder.setNegativeButton(
					activity.getResources().getString(R.string.cancel), null);
			builder.create().show();

		}
	}

	@Override
	public void onFailure() {
		// A network failure only closes the dialog and shows no message.
		activity.loadingDialog.dismiss();// 隐藏loading对话框
	}
}
