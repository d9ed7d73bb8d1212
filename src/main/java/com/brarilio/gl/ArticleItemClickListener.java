package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarilio.gl.data.NewsItem;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
	final GameArticleFragment fragment;

	ArticleItemClickListener(GameArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is the header, so an article sits at position - 1. Positions above
		// articles.size() are ignored, which includes the footer.
		if (position > fragment.articles.size() || position <= 0)
			return;
		NewsItem item = (NewsItem) fragment.articles.get(position-1);
		Intent intent = null;
		// Only items whose summary is "article" build a FeedActivity intent. The extras carry the
		// URL, thumb, feed id, title, and the item's comment count.
		if (item.getSummary().equals("article")) {
			intent = new Intent(fragment.getActivity(), FeedActivity.class);
			intent.putExtra("game_name", fragment.gameName);
			intent.putExtra("url", item.getArticle().getUrl());
			intent.putExtra("thumb", item.getArticle().getThumb());
			intent.putExtra("feed_id", item.getFeedId());
			intent.putExtra("comment_count", item.getCommentCount());
			intent.putExtra("article_title", item.getArticle()
					.getTitle());
			intent.putExtra("type", "article");
		}
		fragment.startActivity(intent);
	}
}
