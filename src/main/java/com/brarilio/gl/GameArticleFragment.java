/*
 * Shows one game's article feed in a pull-to-refresh list. The list is seeded from FeedStore's
 * local rows and extended 10 at a time through the get_feeds API. With no category argument, the
 * header is the game's title row with icon, name, follow button and intro link; with a category,
 * it is a blank spacer, so in both cases list position p maps to articles index p-1. The loaded
 * array marks offsets already requested: RefreshListener clears it before reloading offset 0, and
 * LoadMoreScrollListener asks for the last article's offset once the list reaches its end. The
 * focused flag and focusButton are shared with the focus listeners and callbacks.
 */
package com.brarilio.gl;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.data.ViewHolder;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.feeds.FeedStore;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.util.ArrayList;

public class GameArticleFragment extends Fragment {
	private View rootView;
	PullToRefreshListView refreshView;
	View headerView;
	View footerView;
	ListView listView;
	ArticleAdapter adapter;
	TextView errorView;
	/**
	 * maxItems sizes the loaded array, so any offset passed to loadPage must stay below 10000.
	 */
	static int maxItems = 10000;
	/**
	 * Holds NewsItem objects, cast on each read. It is filled from FeedStore in onActivityCreated
	 * and read by the adapter, by item clicks and by scroll paging.
	 */
	ArrayList articles;
	Resources resources;
	boolean[] loaded = new boolean[maxItems];
	int gameId;
	String gameName;
	String category;
	/**
	 * True when the session follows gameId. It is set in onActivityCreated and onResume, and set
	 * to true by FocusResultCallback. FocusClickListener reads it to choose between add and
	 * remove.
	 */
	boolean focused = false;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();
	Button focusButton;
	/**
	 * When non-null, FocusResultCallback adds this object to the session's games instead of a new
	 * UserGame holding only the id.
	 */
	UserGame unfollowedGame = null;
	private String gameIcon;
	/**
	 * The most recent get_feeds request; onStop cancels only this one.
	 */
	private ApiClient request;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Switches the fragment to the game in args. With no category, the existing header is reused;
	 * if none is set yet, the list's first child is taken. The header's button text, name and icon
	 * are updated before refreshView.startRefresh().
	 */
	public void readArguments(Bundle args) {
		gameId = args.getInt("game_id");
		gameIcon = args.getString("game_icon");
		gameName = args.getString("game_name");
		// Clearing every flag lets the new game's offsets, 0 included, be fetched again.
		for (int i = 0; i < maxItems; i++) {
			loaded[i] = false;
		}

		if (category == null) {
			if (headerView == null)
				headerView = listView.getChildAt(0);
			ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
			TextView name = (TextView) headerView.findViewById(R.id.name);
			focusButton = (Button) headerView.findViewById(R.id.btn_focus);
			focusButton.setText(focused ? getActivity().getResources().
							getString(R.string.focus_cancel)
							: getActivity().getResources().getString(R.string.focus_game));
			name.setText(gameName);
			ImageLoaderHolder.getImageLoader(getActivity()).displayImage(gameIcon, icon,
					displayOptions);
		}

		refreshView.startRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		b.a(getArguments().getString("category"));
		// The session is checked again on each resume, so the flag and the button text follow any
		// change made while this fragment was paused.
		if (UserSession.getInstance().hasGame(gameId)) {
			focused = true;
			if (focusButton != null) {
				// The text change is posted to the button, so it runs from the button's message
				// queue after this method returns.
				focusButton.post(new FocusCancelRunnable(this));
			}
		} else {
			focused = false;
			if (focusButton != null) {
				focusButton.post(new FocusGameRunnable(this));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		b.b(getArguments().getString("category"));
	}

	@Override
	public void onStop() {
		super.onStop();
		// request stays null until loadPage sends its first request.
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_game_article, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// resources is cached here for the adapter, the focus runnables and FocusResultCallback,
		// so none of them can work before this line runs.
		resources = getActivity().getResources();
		for (int i = 0; i < maxItems; i++) {
			loaded[i] = false;
		}
		// category comes from the fragment arguments, but the game id, name and icon come from the
		// host activity's intent; game_id falls back to 0 when absent.
		category = getArguments().getString("category");
		gameId = getActivity().getIntent().getIntExtra(
				"game_id", 0);
		gameName = getActivity().getIntent().getStringExtra("game_name");
		gameIcon = getActivity().getIntent().getStringExtra("game_icon");
		Log.d("xxx", "  ---- game acti----- id ----- "+gameId+" ----- name----- "+gameName+" ----- icon ----- "+gameIcon);
		focused = UserSession.getInstance().hasGame(gameId);
		refreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.refreshable_view);
		listView = refreshView.getRefreshableView();

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setBackgroundColor(getResources().getColor(R.color.normal_background));
		listView.setLayoutParams(lp);
		listView.setDivider(getResources().getDrawable(R.color.normal_background));
		// Converts 5 dp to pixels for both the divider and the spacer header. At density 1.5 this
		// gives 7.5, truncated to 7 by the cast.
		int dividerHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());

		listView.setDividerHeight(dividerHeight);
		listView.setFastScrollEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		listView.setSelector(R.color.transparent);
		errorView = (TextView) rootView
				.findViewById(R.id.tv_game_article_error);
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		// The spacer keeps exactly one header row when a category is set, so
		// ArticleItemClickListener's position-1 and LoadMoreScrollListener's minus 2 hold in both
		// modes.
		LinearLayout dummyHeader = new LinearLayout(getActivity()
				.getApplicationContext());
		dummyHeader.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
		if (category == null) {
			headerView = getActivity().getLayoutInflater()
					.inflate(R.layout.list_home_app_title, listView, false);
			ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
			TextView name = (TextView) headerView.findViewById(R.id.name);

			focusButton = (Button) headerView.findViewById(R.id.btn_focus);
			focusButton
					.setText(focused ? resources
									.getString(R.string.focus_cancel)
							: resources.getString(R.string.focus_game));

			name.setText(gameName);
			ImageLoaderHolder.getImageLoader(getActivity()).displayImage(gameIcon, icon,
					displayOptions);
		} else {
			listView.setItemChecked(0, false);
			headerView = dummyHeader;
		}

		// The header is added before setAdapter, because on older Android versions addHeaderView
		// after setAdapter throws.
		listView.addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.list_guide_footer, listView,
				false);
		listView.addFooterView(footerView, null, false);
		// Local rows show at once, before any network reply. The string "null" is the category key
		// when there is no category.
		articles = FeedStore.getInstance(getActivity()).queryFeeds(
				gameId, category == null ? "null" : category);
		adapter = new ArticleAdapter();
		listView.setAdapter(adapter);
		// The footer was added before setAdapter and is removed right after, so the list starts
		// without it; LoadMoreScrollListener adds it back when a scroll begins.
		listView.removeFooterView(footerView);
		
		bindListeners();
	}

	private void bindListeners() {
		// Starts a refresh right away; readArguments does the same whenever the game changes.
		refreshView.startRefresh();
		listView.setOnItemClickListener(new ArticleItemClickListener(this));
		refreshView.setOnRefreshListener(new RefreshListener(this), this
				.getArguments().getInt("current_view"));
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		errorView.setOnClickListener(new RetryClickListener(this));
		// Only the game header has the follow button and the intro row; the spacer has neither, so
		// lookups on it would return null.
		if (category == null) {
			focusButton.setOnClickListener(new FocusClickListener(this));
			LinearLayout rl = (LinearLayout) headerView
					.findViewById(R.id.rl_game_home_item);
			rl.setOnClickListener(new IntroLaunchListener(this));
		}
	}

	/**
	 * synchronized plus the flag allow one request per offset. Offset 0 sends no max_id and asks
	 * for the latest 10. Any other offset sends the feed id of the article at that offset as max_id.
	 */
	public synchronized void loadPage(int offset) {
		if (!loaded[offset]) {
			loaded[offset] = true;
			// Stored so that onStop can cancel it; each newly sent page replaces the reference.
			request = new ApiClient("GET",
					"get_feeds");
			request.addParam("game_id", String.valueOf(gameId));
			if (category != null) {
				request.addParam("category", category);
			}
			request.addParam("order", "latest");
			if (offset != 0) {
				// With 10 articles the scroll listener passes offset 9, so max_id is the last
				// article's feed id.
				request.addParam("max_id", ((NewsItem) articles.get(offset))
						.getFeedId());
			}
			request.addParam("count", 10);
			// The callback receives this fragment and the offset that was requested.
			request.send(new ArticleListCallback(this, offset));
		}
	}

	/**
	 * Adapter positions index articles directly; because of the single header row, list position p
	 * shows adapter position p-1.
	 */
	class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles == null ? 0 : articles.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Article article = ((NewsItem) articles.get(position))
					.getArticle();
			ViewHolder holder;
			// A new row inflates the layout once and caches its views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.item_list_article, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_guide_article_title);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.tv_guide_article_source);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_refresh_time);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_guide_article);
				holder.badge = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				holder.videoIcon = (ImageView) convertView
						.findViewById(R.id.iv_video);
				
				holder.imageLoader=ImageLoaderHolder.getImageLoader(getActivity());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The video marker shows only when video is above 0.
			if(article.getVideo() > 0)
				holder.videoIcon.setVisibility(View.VISIBLE);
			else
				holder.videoIcon.setVisibility(View.GONE);
			holder.title.setText(article.getTitle());
			holder.subtitle.setText(article.getSource());

			// A comment count of 0 shows the publish time with no badge. Any other value shows
			// the commented time plus the reply text, with the value in the badge.
			// ArticleItemClickListener passes the same value as "comment_count".
			if (((NewsItem) articles.get(position))
					.getCommentCount() == 0) {
				holder.time.setText(article.getPublishedTime()
						+ getResources().getString(R.string.publish));
				holder.badge.setVisibility(View.GONE);
			} else {
				holder.time.setText(article.getCommentedTime()
						+ getResources().getString(R.string.reply));
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge
						.setText(String.valueOf(((NewsItem) articles
								.get(position)).getCommentCount()));
			}

			if (article.getThumb() != null) {
				holder.icon.setVisibility(View.VISIBLE);
				// Clearing the drawable and painting the icon grey first stops a recycled row from
				// showing the previous article's thumb while the new one loads.
				holder.icon.setImageDrawable(null);
				holder.icon.setBackgroundColor(resources
						.getColor(R.color.light_grey));
				holder.imageLoader.displayImage(article.getThumb(),
						holder.icon, displayOptions);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
