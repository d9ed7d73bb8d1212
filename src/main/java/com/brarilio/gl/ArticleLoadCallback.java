package com.brarilio.gl;

import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the header's feed info from the "article" object and then binds it.
 */
class ArticleLoadCallback implements ApiClient.ApiCallback {
	final CommentActivity activity;

	ArticleLoadCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object message) {
		JSONObject json = (JSONObject) message;
		try {
			// Field mapping: source to source, source_icon to summary (the portrait), title to title,
			// and the relative time to publishedTime.
			JSONObject feed = (JSONObject) (json.get("article"));
			activity.feedInfo.setSource(feed.getString("source"));
			activity.feedInfo.setSummary(feed.getString("source_icon"));
			activity.feedInfo.setTitle(feed.getString("title"));
			String publishedTime = DateFormatter.formatRelativeTime(feed
					.getLong("published_time"), System.currentTimeMillis());
			activity.feedInfo.setPublishedTime(publishedTime);
			// The thumbnail is optional; thumb is set only when "thumb" is present.
			if (feed.has("thumb"))
				activity.feedInfo
						.setThumb(feed.getString("thumb"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the header may show partly filled info.
		activity.bindHeader();
	}

	@Override
	public void onServerError(int code, String errorMessage, String errorBody) {
	}

	@Override
	public void onFailure() {
	}
}
