/*
 * Lists the comments on one feed item in a pull-to-refresh list and lets the user post a new
 * comment. onCreate reads the feed id, title and type from the launching intent, inflates a
 * header, a "sofa" placeholder and a footer, and registers listeners, starting a refresh right
 * away. Requests go through ApiClient with callback objects that receive this activity.
 * loadComments records each requested page in loadedPages so a page index is requested at most
 * once. bindHeader reads feedInfo, which loadFeedInfo replaces with a fresh Article before each
 * request.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.Article;
import com.brarilio.gl.data.ListItem;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.BackButton;
import com.brarilio.gl.ui.LoadingDialog;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.util.ArrayList;

public class CommentActivity extends Activity {

	EditText commentInput;
	PullToRefreshListView refreshView;
	ListView listView;
	View sofaView;
	View headerView;
	View footerView;
	ArrayList comments;
	LoadingDialog loadingDialog;
	CommentAdapter adapter;
	/**
	 * Sets the length of loadedPages, so loadComments only accepts page values from 0 to 9999.
	 */
	static int MAX_COMMENTS = 10000;
	boolean[] loadedPages = new boolean[MAX_COMMENTS];
	GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;
	private BackButton backButton;
	private TextView titleView;
	private String articleTitle;
	private String feedId;
	private String type;
	private Button submitButton;
	
	Article feedInfo;

	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.grey).showImageOnFail(R.color.grey).cacheInMemory(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		for (int i = 0; i < MAX_COMMENTS; i++) {
			loadedPages[i] = false;
		}
		refreshView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_comments);
		listView = refreshView.getRefreshableView();
		listView.setBackgroundColor(getResources().getColor(
				R.color.normal_background));
		listView.setDivider(getResources().getDrawable(
				R.color.normal_background));
		// Converts 5 dp to pixels for the gap between rows; for example, a density of 2.0 gives 10
		// px.
		int pad = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		listView.setDividerHeight(pad);
		commentInput = (EditText) findViewById(R.id.et_comment);
		submitButton = (Button)findViewById(R.id.btn_buttom_comment);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		backButton = (BackButton) findViewById(R.id.btn_back_bar);
		articleTitle = (String)getIntent().getCharSequenceExtra("article_title");
		titleView.setText(getResources().getString(R.string.comment));
		feedId = getIntent().getStringExtra("feed_id");
		type = getIntent().getStringExtra("type");
		loadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.comment_failure));
		commentInput.setFocusable(true);
		// When the caller passes true for this extra, the input takes focus as soon as the screen
		// opens.
		if (getIntent().getBooleanExtra("is_focous", false)) {
			commentInput.requestFocus();
		}

		// Inflating with the list as parent but without attaching gives these views the list's
		// layout params. They are added to the list later, as needed.
		sofaView = getLayoutInflater().inflate(R.layout.item_comment_sofa,
				listView, false);
		headerView = getLayoutInflater().inflate(R.layout.item_comment_header,
				listView, false);
		footerView = getLayoutInflater().inflate(R.layout.list_guide_footer,
				listView, false);

		comments = new ArrayList();

		bindListeners();

		// Adding a header and footer before setAdapter makes the ListView wrap the adapter in a
		// HeaderViewListAdapter, so headers and footers can still be added or removed after the
		// adapter is set. Removing them right away leaves the list empty of decorations at first.
		listView.addHeaderView(headerView);
		listView.addHeaderView(sofaView, null, false);
		listView.addFooterView(footerView);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);

		listView.removeHeaderView(headerView);
		listView.removeHeaderView(sofaView);
		listView.removeFooterView(footerView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.d.a.b.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.d.a.b.b(this);
		// Clears a loading dialog that is still showing when the screen comes back to the front.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}



	private void bindListeners() {
		refreshView.startRefresh();

		refreshView.setOnRefreshListener(new CommentRefreshListener(this), 5);
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		submitButton.setOnClickListener(new PostCommentClickListener(this));
		listView.setOnScrollListener(new CommentScrollListener(this));
		// The detector and the touch listener are kept in fields; the touch listener is the one
		// set on the list below.
		gestureDetector = new GestureDetector(this, new CommentFlingListener());
		touchListener = new CommentTouchListener(this);
		refreshView.setFocusableInTouchMode(true);
		refreshView.setFocusable(true);
		listView.setOnTouchListener(touchListener);
		backButton.setListener(new CommentBackListener(this));
	}

	/**
	 * feedInfo is replaced before the request is sent, so anything that reads it before the reply
	 * arrives sees an empty Article.
	 */
	final void loadFeedInfo() {
		feedInfo = new Article();
    ApiClient client = new ApiClient("GET", "get_feed_info");
    client.addParam("feed_id", feedId);
    client.send(new ArticleLoadCallback(this));
  }

	/**
	 * The content is trimmed of surrounding whitespace. String.valueOf turns a null feedId into
	 * the text "null".
	 */
	final void postComment() {
    ApiClient client = new ApiClient("POST", "create_feed_comment");
    client.addParam("feed_id", String.valueOf(feedId));
    client.addParam("auth_token", UserSession.getInstance().getUserToken(getApplicationContext()));
    client.addParam("content", commentInput.getText().toString().trim());
    client.send(new PostCommentCallback(this));
  }

  /**
   * The page is flagged before the request is sent, and the method is synchronized. A second call
   * for the same page, such as one from repeated scroll events, therefore sends nothing. Each
   * request asks for 10 comments.
   */
  final synchronized void loadComments(int page) {
		if (!loadedPages[page]) {
			loadedPages[page] = true;
      ApiClient client = new ApiClient("GET", "get_feed_comments");
      client.addParam("feed_id", String.valueOf(feedId));
      client.addParam("count", 10);
      if (page != 0) {
        // For later pages, the page number is used as an index into comments. For example, page 10
        // takes the comment id of comments.get(10), so comments must hold more than page items or
        // get throws.
        client.addParam("max_id", ((ListItem) comments.get(page)).getCommentId());
      }
      client.send(new CommentsLoadCallback(this, page));
		}
	}


	/**
	 * Fills the header from articleTitle and feedInfo. type must be non-null, since equals is
	 * called on it. For "article", the official-source block is shown with source, portrait, time,
	 * thumbnail and a click listener; any other type shows only the user-post block and the
	 * floor-owner label.
	 */
	final void bindHeader() {
		LinearLayout llOfficialSource = (LinearLayout) headerView
				.findViewById(R.id.ll_comment_header_original);
		LinearLayout llUserSource = (LinearLayout) headerView
				.findViewById(R.id.ll_comment_header_user_post_content);
		ImageView portraitView = (ImageView) headerView
				.findViewById(R.id.iv_comment_header_user_portrait);
		TextView tvUserName = (TextView) headerView
				.findViewById(R.id.tv_comment_header_user_name);
		TextView tvLouzhu = (TextView) headerView
				.findViewById(R.id.tv_comment_header_louzhu);
		TextView publishedTimeView = (TextView) headerView
				.findViewById(R.id.tv_comment_header_publish_time);
    ImageView thumbView = (ImageView) headerView
        .findViewById(R.id.iv_article_thumb);
		TextView tvOriginalTitle = (TextView) headerView
				.findViewById(R.id.tv_comment_header_original);
		TextView tvUserTitle = (TextView) headerView
				.findViewById(R.id.tv_user_post_title);
		TextView tvPostInfo = (TextView) headerView
				.findViewById(R.id.tv_comment_header_post_a_article);
		TextView tvUserContent = (TextView) headerView
				.findViewById(R.id.tv_user_post_content);
		tvOriginalTitle.setText(articleTitle);
		if (type.equals("article")) {
			llOfficialSource.setVisibility(View.VISIBLE);
			llUserSource.setVisibility(View.GONE);
			tvLouzhu.setVisibility(View.GONE);
			tvPostInfo.setVisibility(View.VISIBLE);
			tvUserName.setText(feedInfo.getSource());
			ImageLoaderHolder.getImageLoader(this).displayImage(feedInfo.getSummary(),
					portraitView, displayOptions);
			publishedTimeView.setText(feedInfo.getPublishedTime());
			llOfficialSource.setOnClickListener(new OpenFeedClickListener(this));
			// A null thumb falls back to the bundled placeholder drawable, so the image is never
			// left empty.
			if(feedInfo.getThumb() != null){
        ImageLoaderHolder.getImageLoader(this).displayImage(feedInfo.getThumb(), thumbView, displayOptions);
      } else {
        thumbView.setImageResource(R.drawable.ic_resource_thumb);
      }
		} else {
			llUserSource.setVisibility(View.VISIBLE);
			llOfficialSource.setVisibility(View.GONE);
			tvPostInfo.setVisibility(View.GONE);
			tvLouzhu.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Uses the view-holder pattern: a row is inflated and its child views looked up only when
	 * convertView is null, and the holder is kept in the view's tag. Recycled rows reuse the
	 * holder and only have their texts and avatar rebound.
	 */
	public View getCommentView(int position, View convertView, ViewGroup parent) {
		ListItem result = (ListItem) comments.get(position);
		CommentViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.item_list_comments, parent, false);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			viewHolder.userNameView = (TextView) convertView
					.findViewById(R.id.tv_comment_user_name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_comment_create_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		viewHolder.userNameView.setText(result.getNickname());
		viewHolder.contentView.setText(result.getContent());
		viewHolder.timeView.setText(result.getTime());

		ImageLoader imageLoader = ImageLoaderHolder
				.getImageLoader(this);
    // The avatar is loaded only when the item carries an avatar URL.
    if(result.getAvatarHd() != null){
      imageLoader.displayImage(result.getAvatarHd(), viewHolder.avatarView, displayOptions);
    }
		return convertView;
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so rows read their data straight
	 * from comments by position.
	 */
	class CommentAdapter extends BaseAdapter {
		private CommentAdapter() {
		}

		@Override
		public int getCount() {
			if (comments == null) {
				return 0;
			}
      // getCount is called by the ListView during layout, so this check runs on each layout pass.
      // An empty list drops the footer; a non-empty one drops the sofa placeholder.
      if (comments.size() == 0) {
        if (listView.getFooterViewsCount() != 0) {
          listView.removeFooterView(footerView);
        }
      } else {
        // The header count is checked, but sofaView is the one removed. removeHeaderView has no
        // effect when sofaView is not attached, so this can run on every pass.
        if (listView.getHeaderViewsCount() != 0) {
          listView.removeHeaderView(sofaView);
        }
      }
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCommentView(position, convertView, parent);
		}
	}

	private class CommentViewHolder {
		private ImageView avatarView;
		private TextView userNameView;
		private TextView contentView;
		private TextView timeView;
	}

  /**
   * Handles horizontal flings on the comment list. The dy/dx ratio must be below 0.577, which is
   * about tan 30°, and the horizontal speed must be above 100. For example, dx 200 and dy 100 give
   * 0.5, which passes.
   */
  class CommentFlingListener extends GestureDetector.SimpleOnGestureListener {
    final float ratio = 0.577f;
    final int minVelocity = 100;

    CommentFlingListener() {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
      return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                           float velocityY) {
      try {
        // A purely vertical fling makes dx 0, so the float division gives Infinity or NaN. The
        // comparison then fails instead of throwing.
        if (Math.abs(event2.getY() - event1.getY())
            / Math.abs(event2.getX() - event1.getX()) < ratio
            && Math.abs(velocityX) > minVelocity) {
          // A leftward fling (negative dx) is not handled here. A rightward fling opens
          // FeedActivity with the slide-out animation.
          if (event2.getX() - event1.getX() < 0.0f) {
            return false;
          } else {
            startActivity(new Intent(CommentActivity.this, FeedActivity.class));
            CommentActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
            return true;
          }
        }
      } catch (Exception e) {
        return false;
      }

      return false;
    }
  }
}
