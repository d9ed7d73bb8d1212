package com.brarilio.gl;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedLoadCallback implements ApiClient.ApiCallback {
    final MeInvolvedFragment fragment;
    /**
     * This is the value passed to loadFeeds: 0 for a fresh load, otherwise a feeds index that also
     * serves as the loadedPages key.
     */
    private final int page;

    FeedLoadCallback (MeInvolvedFragment fragment, int page){
        this.fragment = fragment;
        this.page = page;
    }
    @Override
    public void onSuccess(Object response) {
        fragment.refreshListView.setVisibility(View.VISIBLE);
        fragment.refreshListView.onRefreshFinished(true);
        // response must be a JSONArray, otherwise this throws ClassCastException.
        JSONArray result = (JSONArray) response;
        ProgressBar progressBar = (ProgressBar) fragment.footerView
                .findViewById(R.id.pb_footer_view);
        TextView footerText = (TextView) fragment.footerView
                .findViewById(R.id.tv_footer_view);

        // An empty batch marks the end of the list, and a batch with any entries means more may
        // follow.
        if (result.length() == 0) {
            progressBar.setVisibility(View.GONE);
            footerText.setText(R.string.no_more);
        } else{
            progressBar.setVisibility(View.VISIBLE);
            footerText.setText(R.string.load_more);
        }

        // A first page shorter than the request's count of 10 already holds the whole list, so the
        // footer shows no_more. Clearing only here drops earlier items just before a fresh first
        // page refills the list.
        if (page == 0) {
            if(result.length() < 10){
                progressBar.setVisibility(View.GONE);
                footerText.setText(R.string.no_more);
            }
            fragment.feeds.clear();
        }

        for (int i = 0; i < result.length(); i++) {
            NewsItem item = new NewsItem();
            Article article = new Article();
            try {
                // A JSONException on any required key skips only that entry, and the other entries
                // are still added.
                JSONObject singleFeedObj = result.getJSONObject(i);
                JSONObject articleObj = singleFeedObj.getJSONObject("article"); 
                item.setSummary(singleFeedObj.getString("type"));
                item.setFeedId(singleFeedObj.getString("id"));
                // Mapping: type to summary; the other keys go to the fields named after them.
                item.setCommentCount(singleFeedObj.getInt("comment_count"));
                article.setGameName(articleObj.getString("game_name"));
                article.setTitle(articleObj.getString("title"));
                article.setUrl(articleObj.getString("url"));
                article.setSource(articleObj.getString("source"));
                article.setVideo(articleObj.getInt("video"));
                // thumb is optional. When it is absent setThumb is not called, and the adapter
                // hides the icon whenever getThumb returns null.
                if (articleObj.has("thumb")) {
                    article.setThumb(articleObj.getString("thumb"));
                }
                // The publish time is turned into relative text against the current time at parse.
                article.setPublishedTime(DateFormatter.formatRelativeTime(articleObj.getLong("published_time"),
                        System.currentTimeMillis()));
                item.setArticle(article);
                fragment.feeds.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The empty state looks at the whole list, not this batch, so an empty later page leaves
        // the earlier items visible.
        if(fragment.feeds == null || fragment.feeds.size() == 0){
            fragment.refreshListView.setVisibility(View.GONE);
            String s = null;
            // The category picks the tab name that is put into the not_have_me_involved message.
            if(fragment.category.equals("comment"))
                s = fragment.resources.getString(R.string.tab_me_comment);
            if(fragment.category.equals("like"))
                s = fragment.resources.getString(R.string.tab_me_liked);
            String text = String.format(fragment.resources.getString(R.string.not_have_me_involved), s);
            fragment.errorView.setText(Html.fromHtml(text));
            fragment.errorView.setVisibility(View.VISIBLE);
        }
        // The adapter is notified once, after all changes, so the list redraws from the final
        // feeds contents.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onServerError(int errorCode, String error, String des) {
        // Unlike onFailure, this leaves loadedPages[page] set, so this page key is not requested
        // again until a pull refresh clears the flags.
        fragment.refreshListView.onRefreshFinished(false);
        fragment.listView.removeFooterView(fragment.footerView);
    }

    @Override
    public void onFailure() {
        // Clearing the flag lets the next scroll or retry send this page again.
        fragment.loadedPages[page] = false;
        fragment.refreshListView.onRefreshFinished(false);
        fragment.listView.removeFooterView(fragment.footerView);
        // The network error takes the list's place only when no loaded items are left to show.
        if(fragment.feeds == null || fragment.feeds.size() == 0){
            fragment.refreshListView.setVisibility(View.GONE);
            fragment.errorView.setText(fragment.resources.getString(R.string.net_error));
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }
}
