/*
 * Fills the feed screen's comment count, like count and liked state from the API response. Server
 * errors are ignored; network failures show a short toast.
 */
package com.brarilio.gl;

import android.widget.Toast;

import com.brarilio.gl.download.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class FeedDataCallback implements ApiClient.ApiCallback {
	final FeedActivity activity;

	FeedDataCallback(FeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object message) {
		JSONObject json = (JSONObject) message;
		try {
			// If a key is missing, the steps after it are skipped. For example, a missing
			// like_count leaves only the comment count updated.
			activity.commentCountView.setText(String.valueOf(json
					.getInt("comment_count")));
			activity.likeCount.setText(String.valueOf(json.getInt("like_count")));
			// "liked" is optional. A false value only stores the flag and leaves the icon and
			// colour as they are.
			if (json.has("liked")) {
				activity.liked = json.getBoolean("liked");
				if (activity.liked) {
					activity.likeIcon.setImageResource(R.drawable.ic_liked);
					activity.likeCount.setTextColor(activity.getResources()
							.getColor(R.color.red));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServerError(int code, String errorMessage, String errorBody) {

	}

	@Override
	public void onFailure() {
		Toast.makeText(
				activity.getApplicationContext(),
				activity.getResources().getString(R.string.net_error),
				Toast.LENGTH_SHORT).show();
	}
}
