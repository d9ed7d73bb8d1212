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
			// Field mapping: source to iconUrl, source_icon to icon, title to subtitle, and the
			// relative time to description.
			JSONObject feed = (JSONObject) (json.get("article"));
			activity.feedInfo.setIconUrl(feed.getString("source"));
			activity.feedInfo.setIcon(feed.getString("source_icon"));
			activity.feedInfo.setSubtitle(feed.getString("title"));
			String publishedTime = DateFormatter.formatRelativeTime(feed
					.getLong("published_time"), System.currentTimeMillis());
			activity.feedInfo.setDescription(publishedTime);
			// The thumbnail is optional; latest is set only when "thumb" is present.
			if (feed.has("thumb"))
				activity.feedInfo
						.setLatest(feed.getString("thumb"));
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
