package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserGame;

/**
 * Maps a tapped row position in the search results to a game or feed item and opens GameActivity
 * or FeedActivity with that item's data. The header and divider rows do nothing.
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener{

	final SearchContentActivity activity;
	
	SearchResultItemClickListener(SearchContentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsItem item = null;
		// games come first after the header, then a divider row, then the articles
		if(activity.gameResults != null && activity.gameResults.size() != 0){
			// Worked example: with 3 games, positions 1 to 3 are games 0 to 2, and position 4 is
			// skipped.
			if(position > 0 && position < activity.gameResults.size() + 1){
				UserGame game = (UserGame) activity.gameResults.get(position - 1);
				Intent intent = new Intent(activity, GameActivity.class);
				intent.putExtra("game_id", game.getGameId());
				intent.putExtra("game_name", game.getGameName());
				intent.putExtra("game_icon", game.getGameIcon());
				intent.putExtra("close_type", "search");
				intent.putExtra("open_type", "search");
				activity.startActivity(intent);
			}else if(position > activity.gameResults.size() + 1){
				// With 3 games, position 5 gives article index 5 - 2 - 3 = 0.
				item = (NewsItem) activity.articleResults.get(position - 2 - activity.gameResults.size());
			}
		}else if(position > 0){
			// Without games no divider row is counted, so position 1 is article 0.
			item = (NewsItem) activity.articleResults.get(position - 1);
		}
		// Only items whose summary, the feed "type", equals "article" open a screen. Other types,
		// and positions that matched nothing, do nothing.
		if(item != null && item.getSummary().equals("article")){
			Intent intent = new Intent(activity, FeedActivity.class);
			intent.putExtra("game_name", item.getArticle().getGameName());
			intent.putExtra("url", item.getArticle().getUrl());
			intent.putExtra("thumb", item.getArticle().getThumb());
			intent.putExtra("feed_id", item.getFeedId());
			intent.putExtra("comment_count", item.getCommentCount());
			intent.putExtra("article_title", item.getArticle().getTitle());
			intent.putExtra("close_type", "search");
			intent.putExtra("type", "article");
			activity.startActivity(intent);
		}
	}

}
