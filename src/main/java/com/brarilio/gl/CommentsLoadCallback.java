/*
 * Turns one page of comment JSON into list items in the comment activity's shared list. It updates
 * the footer, the header rows and the refresh state from the result. The page number picks which
 * loadedPages flag to clear on error.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilio.gl.data.ListItem;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentsLoadCallback implements ApiClient.ApiCallback {
	final CommentActivity activity;
	private final int page;

	CommentsLoadCallback(CommentActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onSuccess(Object message) {
		// An empty array marks the end: the footer hides its spinner and shows "no more".
		JSONArray array = (JSONArray) message;
		ProgressBar pb_footer = (ProgressBar) activity.footerView
				.findViewById(R.id.pb_footer_view);
		TextView tv_footer = (TextView) activity.footerView
				.findViewById(R.id.tv_footer_view);
		if (array.length() == 0) {// 当数据为空时显示没有更多
			pb_footer.setVisibility(View.GONE);
			tv_footer.setText(R.string.no_more);
		} else {// 有数据时显示加载更多
			pb_footer.setVisibility(View.VISIBLE);
			tv_footer.setText(R.string.load_more);
		}
		// 如果是首页刷新，清空原list缓冲集合
		if (page == 0) {
			// Page 0 is a fresh load, so the earlier comments are dropped before the new ones are
			// added.
			activity.comments.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			ListItem comment = new ListItem();
			try {
				// If a field is missing, that one comment is skipped and the loop goes on with the
				// rest.
				JSONObject jsonObject = array.getJSONObject(i);
				comment.setContent(jsonObject.getString("content"));
				comment.setAvatarHd(jsonObject.getJSONObject("user").getString(
						"avatar_hd"));
				comment.setAvatarLarge(jsonObject.getJSONObject("user").getString(
						"avatar_large"));
				comment.setNickname(jsonObject.getJSONObject("user").getString(
						"nickname"));
				comment.setCommentId(jsonObject.getString("id"));
				String postTimeStr = DateFormatter.formatRelativeTime(
						jsonObject.getLong("created_time"),
						System.currentTimeMillis());
				comment.setTime(postTimeStr);
				activity.comments.add(comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Removes the header before adding it so that repeated loads leave only one copy in the
		// list.
		activity.listView.removeHeaderView(activity.headerView);
		activity.listView.addHeaderView(activity.headerView);
		if (activity.comments.size() == 0) {
			// When there are no comments, the sofa row is added as a non-selectable header, again
			// removed first to avoid duplicates.
			activity.listView.removeHeaderView(activity.sofaView);
			activity.listView.addHeaderView(activity.sofaView,null,false);
		}
		activity.refreshView.onRefreshFinished(true);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onServerError(int code, String errorMessage, String errorBody) {
		// On a server error the footer is removed and this page's loaded flag is cleared, so the
		// page can be requested again.
		activity.listView.removeFooterView(activity.footerView);
		activity.loadedPages[page] = false;
		activity.refreshView.onRefreshFinished(false);
	}

	@Override
	public void onFailure() {
		// A network failure gets the same reset as a server error, but refreshView is null-checked
		// here first.
		activity.listView.removeFooterView(activity.footerView);
		activity.loadedPages[page] = false;
		if (activity.refreshView != null) activity.refreshView.onRefreshFinished(false);
	}
}
