/*
 * Turns a search reply into SearchContentActivity's gameResults and articleResults, sets the list
 * footer to "load more" or "no more", and refreshes the adapter. Page 0 replaces earlier results,
 * while other pages append. Both failure paths close the loading dialog, show a toast and remove
 * the footer. SearchContentScrollListener adds the footer back on the next scroll state change.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchContentRequestCallback implements ApiClient.ApiCallback{

	final SearchContentActivity activity;
	/**
	 * Zero marks a first page; any other value appends to the current lists.
	 */
	private final int pageIndex;
	
	SearchContentRequestCallback(SearchContentActivity activity,int pageIndex){
		this.activity = activity;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void onSuccess(Object result) {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		if(pageIndex == 0){
			activity.gameResults.clear();
			activity.articleResults.clear();
		}
		// The reply must be a JSONObject; either the "games" key or the "feeds" key may be absent.
		JSONObject object = (JSONObject)result;
		if(object.has("games")){
			try {
				JSONArray array = object.getJSONArray("games");
				// A bad game entry stops the loop, but games added before it stay, and the adapter
				// is still notified after the catch.
				for(int i = 0;i < array.length(); i++){
					UserGame game = new UserGame();
					JSONObject jsonObject = array.getJSONObject(i);
					
					game.setGameId(jsonObject.getInt("id"));
					game.setGameName(jsonObject.getString("name"));
					game.setGameIcon(jsonObject.getString("icon"));
					if(game != null){
						activity.gameResults.add(game);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
		}
		if(object.has("feeds")){
			try {
				JSONArray array = object.getJSONArray("feeds");
		    	ProgressBar pb = (ProgressBar) activity.footerView.findViewById(R.id.pb_footer_view);
		    	TextView tvLoadText = (TextView) activity.footerView.findViewById(R.id.tv_footer_view);
		    	
				// On page 0, fewer than 10 items means no more. So 7 items shows no_more on page 0
				// but load_more on any later page, and an empty array always shows no_more.
				if(array.length() == 0){
					pb.setVisibility(View.GONE);
					tvLoadText.setText(R.string.no_more);
				}else{
					pb.setVisibility(View.VISIBLE);
					tvLoadText.setText(R.string.load_more);
				}
				
				if(pageIndex == 0){
					if(array.length() < 10){
						pb.setVisibility(View.GONE);
						tvLoadText.setText(R.string.no_more);
					}
					activity.articleResults.clear();
				}
				
				for(int i = 0;i < array.length(); i++){
					NewsItem item = new NewsItem();
					Article article = new Article();
					JSONObject jsonObject = array.getJSONObject(i);
					// "article" and "published_time" are required in each entry; "thumb" and
					// "commented_time" are optional.
					JSONObject articleObject = jsonObject.getJSONObject("article");
					
					// The feed "type" goes into summary, which SearchResultItemClickListener
					// compares with "article".
					item.setSummary(jsonObject.getString("type"));
					item.setFeedId(jsonObject.getString("id"));
					item.setCommentCount(jsonObject.getInt("comment_count"));
					
					article.setGameName(articleObject.getString("game_name"));
					article.setTitle(articleObject.getString("title"));
					article.setUrl(articleObject.getString("url"));
					article.setSource(articleObject.getString("source"));
					article.setVideo(articleObject.getInt("video"));
					if(articleObject.has("thumb")){
						article.setThumb(articleObject.getString("thumb"));
					}
					if(articleObject.has("commented_time")){
						article.setCommentedTime(DateFormatter.formatRelativeTime(articleObject.getLong("commented_time"), System.currentTimeMillis()));
					}
					// Times are formatted against the clock at parse time, so the text does not
					// change later.
					article.setPublishedTime(DateFormatter.formatRelativeTime(articleObject.getLong("published_time"), System.currentTimeMillis()));
					item.setArticle(article);
					activity.articleResults.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure() {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, activity.getResources().getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
		// Removing the footer drops the load-more row after a failed request.
		activity.listView.removeFooterView(activity.footerView);
	}

	@Override
	public void onServerError(int code, String message, String details) {
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, activity.getResources().getString(R.string.search_fail), Toast.LENGTH_SHORT).show();
		activity.listView.removeFooterView(activity.footerView);
	}

}
