/*
 * Shows search results for the keyword in the "content" extra as one list with a games section and
 * an articles section, each under its own header row. loadPage sends a search request for ten
 * results from a given start and hands that start to SearchContentRequestCallback, which works
 * with the gameResults and articleResults lists that ResultAdapter reads. ResultAdapter maps list
 * positions onto header, game and article rows, and the three build methods turn each into a
 * recycled view. onCreate must create the lists, adapter and loading dialog before initViews,
 * because initViews binds the adapter and sends the first request.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.ViewHolder;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

import java.util.ArrayList;

public class SearchContentActivity extends Activity {

	private String keyword;
	private TextView titleView;
	ListView listView;
	ResultAdapter adapter;
	ArrayList gameResults;
	ArrayList articleResults;
	View footerView;
	LoadingDialog loadingDialog;
	/**
	 * Used for game icons and article thumbnails: light grey shows while an image loads, and
	 * decoded images are kept in memory.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.color.light_grey)
			.cacheInMemory(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_content);
		// keyword is null when the extra is missing; loadPage then sends nothing and the list
		// stays empty.
		keyword = getIntent().getStringExtra("content");
		gameResults = new ArrayList();
		articleResults = new ArrayList();
		adapter = new ResultAdapter();
		loadingDialog = new LoadingDialog(this, getResources().getString(R.string.search_fail));
		loadingDialog.show();
		initViews();
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new search comes back to this single-task screen; a return from an article brings no
		// "content" and keeps the results. A first page replaces the old results.
		if (intent.getStringExtra("content") != null) {
			keyword = intent.getStringExtra("content");
			titleView.setText(keyword);
			loadingDialog.show();
			loadPage(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.d.a.b.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.d.a.b.a(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_search_content);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		titleView.setText(keyword);
		footerView = getLayoutInflater().inflate(R.layout.list_guide_footer, listView, false);
		// Adding the footer before setAdapter and removing it right after makes the list wrap the
		// adapter in a header/footer adapter; older Android versions accept a footer only if one
		// existed when setAdapter ran.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
		loadPage(0);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
		listView.setOnScrollListener(new SearchContentScrollListener(this));
	}

	/**
	 * A start of 0 leaves the start parameter out of the request, and a null or empty keyword
	 * sends no request at all.
	 */
	final void loadPage(int start) {
		if (keyword != null && !keyword.equals("")) {
			ApiClient client = new ApiClient("GET", "search");
			if (start != 0)
				client.addParam("start", start);
			client.addParam("count", 10);
			client.addParam("query", keyword);
			client.send(new SearchContentRequestCallback(this, start));
		}
	}

	/**
	 * A recycled view is reused only when its tag is a HeaderViewHolder; otherwise a new TextView
	 * is made. Position 0 reads "game" unless there are no games, in which case the articles
	 * header sits at 0; every other header position is the articles header. The 30dp height and
	 * 15dp left padding are converted for screen density, e.g. 30dp at density 2.0 gives 60px.
	 */
	private View buildHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder hvh = null;
		if (convertView != null && convertView.getTag().getClass().equals(HeaderViewHolder.class)) {
			hvh = (HeaderViewHolder) convertView.getTag();
		} else {
			TextView view = new TextView(this);
			hvh = new HeaderViewHolder();
			hvh.titleView = view;
			view.setTag(hvh);
		}
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, getResources().getDisplayMetrics());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, getResources().getDisplayMetrics());
		hvh.titleView.setGravity(Gravity.CENTER_VERTICAL);
		hvh.titleView.setPadding(padding, 0, 0, 0);
		hvh.titleView.setLayoutParams(params);
		Resources res = getResources();
		hvh.titleView.setBackgroundColor(res.getColor(R.color.light_grey));
		if (position == 0) {
			if (this.gameResults == null || this.gameResults.size() == 0)
				hvh.titleView.setText(res.getString(R.string.article));
			else {
				hvh.titleView.setText(res.getString(R.string.game));
			}
		} else {
			hvh.titleView.setText(res.getString(R.string.article));
		}

		return hvh.titleView;
	}

	/**
	 * Game rows follow the games header at position 0, so the item is gameResults at position - 1.
	 * A recycled view is cast to GameViewHolder, which holds because getViewTypeCount keeps row
	 * kinds apart.
	 */
	private View buildGameView(int position, View convertView, ViewGroup parent) {
		UserGame userGame = (UserGame) this.gameResults.get(position - 1);
		GameViewHolder gvh = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_list_search_game, parent, false);
			gvh = new GameViewHolder();
			gvh.nameView = (TextView) convertView.findViewById(R.id.tv_game_search_name);
			gvh.icon = (ImageView) convertView.findViewById(R.id.iv_game_search_icon);
			gvh.imageLoader = ImageLoaderHolder.getImageLoader(this);
			convertView.setTag(gvh);
		} else {
			gvh = (GameViewHolder) convertView.getTag();
		}
		gvh.imageLoader.displayImage(userGame.getGameIcon(), gvh.icon, this.displayOptions);
		gvh.nameView.setText(userGame.getGameName());
		return convertView;
	}

	/**
	 * Without games, the articles header is at 0, so the index is position - 1. With g games, the
	 * games header, g games and the articles header come first, so the index is position - 2 - g;
	 * with 3 games, position 5 maps to article 0.
	 */
	private View buildArticleView(int position, View convertView, ViewGroup parent) {
		NewsItem record = null;
		if (this.gameResults == null || this.gameResults.size() == 0)
			record = (NewsItem) this.articleResults.get(position - 1);
		else {
			record = (NewsItem) this.articleResults.get(position - 2 - this.gameResults.size());
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_list_search_article, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_guide_article_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_guide_article_source);
			holder.time = (TextView) convertView.findViewById(R.id.tv_refresh_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_guide_article);
			holder.badge = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.imageLoader = ImageLoaderHolder.getImageLoader(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = record.getArticle();
		// The video icon shows only for a video value above 0.
		if (article.getVideo() > 0)
			holder.videoIcon.setVisibility(View.VISIBLE);
		else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		holder.title.setText(article.getTitle());
		holder.subtitle.setCompoundDrawables(null, null, null, null);
		holder.subtitle.setText(article.getGameName());
		// A comment count of 0 shows the published time and hides the count. Otherwise the commented time
		// and the comment count are shown.
		if (record.getCommentCount() == 0) {
			holder.time.setText(article.getPublishedTime() + getResources().getString(R.string.publish));
			holder.badge.setVisibility(View.GONE);
		} else {
			holder.time.setText(article.getCommentedTime() + getResources().getString(R.string.reply));
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setText(String.valueOf(record.getCommentCount()));
		}
		if (article.getThumb() != null) {
			holder.icon.setVisibility(View.VISIBLE);
			// Clearing the drawable and painting the grey background first keeps a recycled row
			// from showing the previous article's thumbnail while the new one loads.
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundColor(getResources().getColor(R.color.light_grey));
			holder.imageLoader.displayImage(article.getThumb(), holder.icon, this.displayOptions);
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ResultAdapter extends BaseAdapter {

		/**
		 * Each non-empty section adds its rows plus one header, and an empty section adds nothing:
		 * 3 games and 5 articles give 4 + 6 = 10 rows, and no results at all give 0.
		 */
		public int getCount() {
			return ((gameResults != null)&&(gameResults.size()!=0)?(gameResults.size()+1):0)+((articleResults != null)&&(articleResults.size()!=0)?(articleResults.size()+1):0);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0L;
		}

		/**
		 * Header rows (type 2) cannot be clicked or selected.
		 */
		public boolean isEnabled(int position) {
			return getItemViewType(position) != 2;
		}

		// 2: section header, 0: game row, 1: article row
		public int getItemViewType(int position) {
			int viewType = 0;
			// Position 0 is always a header; position g + 1 is the articles header only when there
			// are games. This also clears the checked state of a header position.
			if (position == 0 || (gameResults != null && gameResults.size() != 0 && position == 1 + gameResults.size())) {
				listView.setItemChecked(position, false);
				viewType = 2;
			} else if (position < 1 + gameResults.size() && position > 0) {
				viewType = 0;
			} else
				viewType = 1;

			return viewType;
		}

		/**
		 * Three types let the list recycle each row only into a row of the same kind, which the
		 * build methods rely on when they cast tags.
		 */
		public int getViewTypeCount() {
			return 3;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 2)
				return buildHeaderView(position, convertView, parent);
			if (getItemViewType(position) == 0) {
				return buildGameView(position, convertView, parent);
			}
			return buildArticleView(position, convertView, parent);
		}
	}

	private class HeaderViewHolder {

		private TextView titleView;
	}

	private class GameViewHolder {

		private TextView nameView;
		private ImageView icon;
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	}
}
