package com.brarilio.gl;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.data.ViewHolder;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.util.ArrayList;

public class MeInvolvedFragment extends Fragment {

    PullToRefreshListView refreshListView;
    ListView listView;
    FeedAdapter adapter;
    /**
     * This raw list of NewsItem is shared with the callback and listeners. List positions run one
     * higher than its indexes because of the header.
     */
    ArrayList feeds;
    String category;
    static int maxFeeds = 10000;
    /**
     * Holds one flag per page key, set when loadFeeds sends a request. Keys are 0 or a feeds
     * index, so they must stay below maxFeeds.
     */
    boolean[] loadedPages = new boolean[maxFeeds];
    Resources resources;
    TextView errorView;
    View footerView;
    private View rootView, headerView;
    /**
     * Thumbnails are kept in the image loader's memory cache, so scrolling back to a row can reuse
     * its bitmap.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The category is sent as the request's type and also picks the tab name in the
        // empty-state message.
        category = getArguments().getString("category");
        for (int i = 0; i < maxFeeds; i++) {
            loadedPages[i] = false;
        }
        resources = getActivity().getResources();
        // rootView must already be inflated by onCreateView, otherwise findViewById throws a
        // NullPointerException.
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_me_involved);
        listView = refreshListView.getRefreshableView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        listView.setBackgroundColor(resources.getColor(R.color.normal_background));
        listView.setLayoutParams(params);
        listView.setDivider(resources.getDrawable(R.color.normal_background));
        // Converts 5 dp to pixels, which gives 10 on a screen of density 2.0. The same value sets
        // the header height.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                resources.getDisplayMetrics());
        listView.setDividerHeight(dividerHeight);
        listView.setFastScrollEnabled(false);
        listView.setSmoothScrollbarEnabled(true);
        listView.setSelector(R.color.transparent);
        errorView = (TextView) rootView.findViewById(R.id.tv_me_involved_error);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflating with listView as parent but not attached gives the footer list layout params
        // without adding it yet.
        footerView = layoutInflater.inflate(R.layout.list_guide_footer, listView, false);

        // An empty header of divider height gives the first row the same gap
        // as the rows below it.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dividerHeight);
        LinearLayout headerLinearLayout = new LinearLayout(getActivity().getApplicationContext());
        headerLinearLayout.setLayoutParams(layoutParams);
        headerView = headerLinearLayout;
        // 加头和底
        listView.addHeaderView(headerView, null, false);
        // The header and footer are added before setAdapter because on older Android versions a
        // footer can be added later only if one was present when the adapter was set.
        listView.addFooterView(footerView, null, false);
        feeds = new ArrayList();
        adapter = new FeedAdapter();
        listView.setAdapter(adapter);

        // Removing the footer right away hides it until FeedScrollListener adds it back on the
        // first scroll-state change.
        listView.removeFooterView(footerView);
        // Listeners are attached last, once the views, the feeds list and the adapter they read
        // all exist.
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me_involved, container, false);
        return rootView;
    }

    private void setupListeners() {
        refreshListView.startRefresh();

        listView.setOnItemClickListener(new FeedItemClickListener(this));
        refreshListView.setOnRefreshListener(new FeedRefreshListener(this),
                getArguments().getInt("current_view"));
        listView.setOnScrollListener(new FeedScrollListener(this));
        errorView.setOnClickListener(new InvolvedRetryClickListener(this));

    }

    /**
     * synchronized makes checking and setting a page flag a single step, so two calls with the
     * same key send only one request.
     */
    public synchronized void loadFeeds(int page) {
        if (!loadedPages[page]) {
            loadedPages[page] = true;
            ApiClient apiClient = new ApiClient("GET", "get_user_feeds");
            apiClient.addParam("auth_token", UserSession.getInstance().getUserToken(getActivity()));
            apiClient.addParam("type", category);
            // For later pages the id of feeds[page] is sent as max_id, so page must be a valid
            // feeds index here.
            if (page != 0) {
                apiClient.addParam("max_id", ((NewsItem) feeds.get(page)).getFeedId());
            }
            // FeedLoadCallback treats a first page shorter than this count as the whole list.
            apiClient.addParam("count", 10);
            apiClient.send(new FeedLoadCallback(this, page));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a(getArguments().getString("category")); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        b.b(getArguments().getString("category"));
    }

    class FeedAdapter extends BaseAdapter {

        public int getCount() {
            return (feeds == null) ? 0 : feeds.size();
        }

        /**
         * getItem and getItemId carry no data. Callers such as FeedItemClickListener read feeds
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // position is a feeds index here because the adapter does not count the header row.
            final Article article = ((NewsItem) feeds.get(position)).getArticle();
            ViewHolder holder;

            // Child views are looked up once per new row and then kept in a ViewHolder tag for
            // reuse by recycled rows.
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.item_list_article, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_guide_article_title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.tv_guide_article_source);
                holder.badge = (TextView) convertView.findViewById(R.id.tv_comment_count);
                holder.videoIcon = (ImageView)convertView.findViewById(R.id.iv_video);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_guide_article);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still carry state from another item, so the drawable and the
            // video icon are reset before binding.
            holder.subtitle.setCompoundDrawables(null,null,null,null);
            holder.videoIcon.setVisibility(View.GONE);
            if (article.getThumb() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                // Clearing the old image and showing grey stops a recycled row from displaying the
                // previous thumbnail until the new one loads.
                holder.icon.setImageDrawable(null);
                holder.icon.setBackgroundColor(resources.getColor(R.color.light_grey));
                ImageLoaderHolder.getImageLoader(getActivity()).displayImage(article.getThumb(),
                        holder.icon, imageOptions);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
             
            holder.badge.setText(String.valueOf(((NewsItem) feeds.get(position)).getCommentCount()));
            holder.title.setText(article.getTitle());
            holder.subtitle.setText(article.getGameName());
            

            return convertView;
        }

    }
}
