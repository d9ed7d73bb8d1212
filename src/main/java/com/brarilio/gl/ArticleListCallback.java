/*
 * Turns one page of a game's article list from the server into NewsItem and Article objects inside
 * the owning GameArticleFragment. onSuccess appends the parsed items to owner.articles, switches
 * the footer between load more and no more, and notifies the adapter. Page 0 first clears the list
 * and afterwards replaces the stored feeds. onFailure and onServerError end the pull-to-refresh,
 * and onFailure also shows an error text when nothing is listed.
 */
package com.brarilio.gl;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.feeds.FeedStore;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleListCallback implements ApiClient.ApiCallback {
    final GameArticleFragment owner;
    /**
     * Page being loaded; 0 marks the first page, which resets the list and the cached feeds in
     * onSuccess.
     */
    private final int pageIndex;
    ArticleListCallback(GameArticleFragment owner , int pageIndex){
        this.owner = owner;
        this.pageIndex = pageIndex;
    }
    @Override
    public void onServerError(int statusCode, String errorCode, String message) {
        // A server error only stops the refresh animation; the list, footer and loaded flags stay
        // as they were.
        owner.refreshView.onRefreshFinished(false);
    }

    @Override
    public void onFailure() {
        Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
        // Clears this page's loaded flag and drops the footer, so the list no longer shows a
        // load-more row.
        owner.loaded[pageIndex] = false;
        owner.refreshView.onRefreshFinished(false);
        owner.listView.removeFooterView(owner.footerView);
        // With no articles listed, the list and header are hidden and the network error text takes
        // their place.
        if (owner.articles == null || (owner.articles.size() == 0)) {
            owner.refreshView.setVisibility(View.GONE);
            owner.headerView.setVisibility(View.GONE);
            owner.errorView.setText(owner.resources.getString(R.string.net_error));
            owner.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Object response) {
        owner.headerView.setVisibility(View.VISIBLE);
        owner.refreshView.setVisibility(View.VISIBLE);
        owner.refreshView.onRefreshFinished(true);
        JSONArray infos = (JSONArray) response;
        ProgressBar progressBar = (ProgressBar) owner.footerView.findViewById(R.id.pb_footer_view);
        TextView noMoreText = (TextView) owner.footerView.findViewById(R.id.tv_footer_view);
        if (infos.length() == 0) {
            progressBar.setVisibility(View.GONE);
            noMoreText.setText(R.string.no_more);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            noMoreText.setText(R.string.load_more);
        }
        // On page 0, fewer than 10 items switches the footer to no more even though the page was
        // not empty; for example 7 items hide the spinner, while 10 keep load more.
        if (pageIndex == 0) {
            if (infos.length() < 10) {
                progressBar.setVisibility(View.GONE);
                noMoreText.setText(R.string.no_more);
            }
            // Clearing comes before parsing, so a first page replaces the earlier list instead of
            // adding to it.
            owner.articles.clear();
        }
        for (int i = 0; i < infos.length(); i++) {
            NewsItem newsItem = new NewsItem();
            Article article = new Article();
            // A JSONException skips only this entry; the item is added last, so a half-filled item
            // never reaches the list.
            try {
                JSONObject object = infos.getJSONObject(i);
                JSONObject articleJSON = object.getJSONObject("article");
                newsItem.setSummary(object.getString("type"));
                newsItem.setFeedId(object.getString("id"));
                // A null category is stored as the string null, the same key deleteFeeds gets
                // below.
                newsItem.setCategory(owner.category == null ? "null" : owner.category);
                newsItem.setCommentCount(object.getInt("comment_count"));
                newsItem.parse(articleJSON, object.getString("type"));
                article.setTitle(articleJSON.getString("title"));
                article.setUrl(articleJSON.getString("url"));
                article.setSource(articleJSON.getString("source"));
                article.setVideo(articleJSON.getInt("video"));
                if (articleJSON.has("thumb")) {
                    article.setThumb(articleJSON.getString("thumb"));
                }
                if(articleJSON.has("commented_time")){
                    // Timestamps become relative text measured from the clock at parse time.
                    article.setCommentedTime(DateFormatter.formatRelativeTime(articleJSON.getLong("commented_time"), System.currentTimeMillis()));
                }
                article.setPublishedTime(DateFormatter.formatRelativeTime(articleJSON.getLong("published_time"),System.currentTimeMillis()));

                newsItem.setArticle(article);
                owner.articles.add(newsItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only page 0 is cached: the stored feeds for this game and category are deleted, then the
        // whole current list is inserted.
        if (pageIndex == 0) {
            FeedStore.getInstance(owner.getActivity()).deleteFeeds(owner.gameId,owner.category == null ? "null" : owner.category);
            FeedStore.getInstance(owner.getActivity()).insertFeeds(owner.articles, owner.gameId);
        }
        // An empty list for a known category swaps the list for a message naming the game and the
        // tab.
        if (owner.category != null && (owner.articles == null || (owner.articles.size() == 0))) {
            owner.refreshView.setVisibility(View.GONE);
            owner.headerView.setVisibility(View.GONE);
            // Queues ArticleListRefreshTask on the error view, which reassigns the fragment's
            // resources field.
            owner.errorView.post(new ArticleListRefreshTask(this));
            // Only news and guide have a tab label; any other category leaves this null.
            String category= null;
            if (owner.category.equals("news")) {
                category = owner.resources.getString(R.string.tab_news);
            }
            if (owner.category.equals("guide")) {
                category = owner.resources.getString(R.string.tab_guide);
            }
            String info = String.format(owner.resources.getString(R.string.not_have_content), owner.gameName, category);
            owner.errorView.setText(Html.fromHtml(info));
            owner.errorView.setVisibility(View.VISIBLE);
        }
        // Runs on every success, including the empty case, so the adapter reflects the cleared or
        // extended list.
        owner.adapter.notifyDataSetChanged();
    }
}
