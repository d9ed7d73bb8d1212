/*
 * Feed entry holding counts, a summary and, for article entries, an Article built from JSON. parse
 * keeps the whole JSON text and fills the article only when the summary type is "article".
 */
package com.brarilio.gl.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarilio.gl.util.DateFormatter;

public class NewsItem {
	private String category;
	private String rawJson;

	private String feedId;
	private String summary;
	private int commentCount;
	private Article article;
	private int likeCount;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getRawJson(String emptyString) {
		return rawJson;
	}

	/**
	 * summaryType must not be null. For any other type only the raw JSON is replaced, and the
	 * previous article stays.
	 */
	public void parse(JSONObject obj, String summaryType) {
		rawJson = obj.toString();

		if (summaryType.equals("article")) {

			Article article = new Article();
			// title, url, source, video and published_time are required, while thumb and
			// commented_time are optional. A missing required key stops filling at that point, yet
			// the partly filled article is still stored. For example, without "source" only title
			// and url are set.
			try {
				article.setTitle(obj.getString("title"));
				article.setUrl(obj.getString("url"));
				article.setSource(obj.getString("source"));
				article.setVideo(obj.getInt("video"));

				if (obj.has("thumb")) {
					article.setThumb(obj.getString("thumb"));
				}

				if (obj.has("commented_time")) {
					article.setCommentedTime(DateFormatter.formatRelativeTime(
							obj.getLong("commented_time"),
							System.currentTimeMillis()));
				}

				article.setPublishedTime(DateFormatter.formatRelativeTime(
						obj.getLong("published_time"),
						System.currentTimeMillis()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			this.article = article;
		}
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
