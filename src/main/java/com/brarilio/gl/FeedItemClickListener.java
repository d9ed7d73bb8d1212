package com.brarilio.gl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarilio.gl.data.NewsItem;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final MeInvolvedFragment fragment;

    FeedItemClickListener (MeInvolvedFragment fragment){
        this.fragment = fragment;
    }
   
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Row 0 is the spacer header, so list positions run one ahead of feeds indexes. With 3
        // feeds, positions 1 to 3 map to indexes 0 to 2, and the footer at position 4 fails the
        // size check.
        if (position <= fragment.feeds.size() && position>0) {
            NewsItem feed = (NewsItem) fragment.feeds.get(position-1);
            Intent intent=null;
            // Only items of type "article" get extras. getSummary holds the feed's "type" and
            // getFeedId its "id".
            if (feed.getSummary().equals("article")) {
                intent = new Intent(fragment.getActivity(), FeedActivity.class);
                intent.putExtra("game_name", feed.getArticle().getGameName());
                intent.putExtra("url", feed.getArticle().getUrl());
                intent.putExtra("thumb", feed.getArticle().getThumb());
                // feed_id and comment_count come from the NewsItem itself, and the remaining
                // extras come from its Article.
                intent.putExtra("feed_id", feed.getFeedId());
                intent.putExtra("comment_count", feed.getCommentCount());
                intent.putExtra("article_title", feed.getArticle().getTitle());
                intent.putExtra("close_type", "involved");
                intent.putExtra("type", "article");
            }
            fragment.startActivity(intent);
        }
    }
}
