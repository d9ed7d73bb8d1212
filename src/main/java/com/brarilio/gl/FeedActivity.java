/*
 * Shows one feed item in a web view, with bottom controls for liking, reading or writing comments,
 * and sharing. onCreate copies intent extras into fields, loads the "url" extra into the web view
 * and attaches listeners built with this activity. Each onResume asks for the feed info again,
 * adding an auth token when there is one, and FeedDataCallback gets the reply. The back key and a
 * rightward fling leave toward the screen named by close_type; a leftward fling opens
 * CommentActivity.
 */
package com.brarilio.gl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.ArticleWebView;
import com.brarilio.gl.ui.BackButton;
import com.brarilio.gl.ui.ShareDialogFragment;

public class FeedActivity extends FragmentActivity {
	ArticleWebView webView;
	ProgressBar progressBar;
	private LinearLayout likeButton;
	ImageView likeIcon;
	private RelativeLayout readCommentButton;
	private RelativeLayout writeCommentButton;
	TextView likeCount;
	TextView commentCountView;
	boolean liked;
	GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;
	int gameId;
	private ImageButton shareButton;

	String articleTitle;
	private String feedId;
	private String type;
	private int initialCommentCount;
	private BackButton backButton;
	private TextView titleView;
	String gameName;
	String gameIcon;
	private String getuiFlag;
	String url;
	String closeType;
	TextView errorText;
	private View errorView;
	String thumb;


	private final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		// The game extras are read only when getui_flag is "feed". Otherwise gameId stays 0 and
		// gameIcon stays null, and both navigation paths leave them out of the GameActivity
		// intent.
		getuiFlag = getIntent().getStringExtra("getui_flag");
		if(getuiFlag != null && getuiFlag.equals("feed")){
			gameIcon = getIntent().getStringExtra("game_icon");
			gameId = getIntent().getIntExtra("game_id", 0);
		}
		feedId = getIntent().getStringExtra("feed_id");
		type = getIntent().getStringExtra("type");
		initialCommentCount = getIntent().getIntExtra("comment_count", 0);
		articleTitle = getIntent().getStringExtra("article_title");
		thumb = getIntent().getStringExtra("thumb");
		gameName = getIntent().getStringExtra("game_name");
		closeType = getIntent().getStringExtra("close_type");
		progressBar = (ProgressBar) findViewById(R.id.pb_article);
		errorText = (TextView)findViewById(R.id.tv_article_error);
		// errorView and errorText are the same view. The text's click listener retries, and reload
		// hides it.
		errorView = errorText;
		webView = (ArticleWebView) findViewById(R.id.wv_article);
		webView.setGLJLType(true);
		likeButton = (LinearLayout) findViewById(R.id.rl_good);
		readCommentButton = (RelativeLayout) findViewById(R.id.rl_read_comment);
		writeCommentButton = (RelativeLayout) findViewById(R.id.rl_write_comment);
		likeCount = (TextView) findViewById(R.id.tv_good);
		commentCountView = (TextView) findViewById(R.id.tv_comment);
		// Shows the count passed in by the caller, or 0 when the extra is missing, before any
		// server data is shown.
		commentCountView.setText(String.valueOf(initialCommentCount));
		titleView = (TextView) findViewById(R.id.text_title_bar);
		likeIcon = (ImageView)findViewById(R.id.iv_like);
		backButton = (BackButton)findViewById(R.id.btn_back_bar);
		shareButton =(ImageButton)findViewById(R.id.btn_share);
		titleView.setText(articleTitle);
		initWebView();
		bindListeners();
	}

	/**
	 * Only delegates to super, so nothing here acts on the result of the comment screen opened
	 * with request code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		com.d.a.b.a(this);
		// The share dialog's progress dialog is a static field, so it is closed here to keep it
		// from staying up over a paused screen.
		if (ShareDialogFragment.progressDialog != null && ShareDialogFragment.progressDialog.isShowing()) {
			ShareDialogFragment.progressDialog.dismiss();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		com.d.a.b.b(this);
		webView.onResume();
		// Runs on every resume, including a return from the comment screen, so the feed info is
		// fetched again each time.
		loadFeedInfo();
	}


  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    url = getIntent().getStringExtra("url");
    webView.loadUrl(url);
    webView.setWebChromeClient(new FeedChromeClient(this));
    webView.setWebViewClient(new FeedWebViewClient(this));
	}

	private void bindListeners() {
		errorText.setOnClickListener(new FeedRetryClickListener(this));
		readCommentButton.setOnClickListener(new ReadCommentsClickListener(this));
		writeCommentButton.setOnClickListener(new WriteCommentClickListener(this));
		gestureDetector = new GestureDetector(this,
				new FeedFlingListener());
		touchListener = new FeedTouchListener(this);
		webView.setOnTouchListener(touchListener);
		likeButton.setOnClickListener(new LikeClickListener(this));
		backButton.setListener(new FeedBackListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * Opens the comment screen for this feed with request code 1. focous becomes the "is_focous"
	 * extra, which makes CommentActivity focus its input at once.
	 */
	void openComments(boolean focous) {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("feed_id", feedId);
		intent.putExtra("article_title", articleTitle);
		intent.putExtra("is_focous", focous);
	intent.putExtra("type", type);
	startActivityForResult(intent, this.requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
	}

  /**
   * Only switches visibility back to the progress bar and the web view; it loads nothing itself.
   */
  public void reload(View view) {
    progressBar.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);
  }

	private void loadFeedInfo() {
    ApiClient client = new ApiClient("GET", "get_feed_info");
	  // The auth token is added only when the session has one, so a logged-out user requests the
	  // feed info without it.
	  if(UserSession.getInstance().getUserToken(getApplicationContext()) != null){
      client.addParam("auth_token", UserSession.getInstance().getUserToken(getApplicationContext()));
	  }
    client.addParam("feed_id", String.valueOf(feedId));
    client.send(new FeedDataCallback(this));
	}

  /**
   * The action string is sent as given, along with the current token and the feed id.
   */
  void likeFeed(final String action) {
    ApiClient client = new ApiClient("POST", "like");
    client.addParam("auth_token", UserSession.getInstance().getUserToken(getApplicationContext()));
    client.addParam("action", action);
    client.addParam("feed_id", String.valueOf(feedId));
    client.send(new FeedEmptyCallback(this));
  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself and returns true, so the default back handling never runs.
		// The page is first replaced with empty content. Then "involved" opens MeInvolvedActivity
		// and "search" opens SearchContentActivity, without finishing this screen. Any other value
		// opens GameActivity, adds the game extras for getui "feed" launches, and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			webView.loadData("", "text/html; charset=UTF-8", null);
			if(closeType != null && closeType.equals("involved")){
				startActivity(new Intent(this, MeInvolvedActivity.class));
			} else if(closeType != null && closeType.equals("search")){
				startActivity(new Intent(this, SearchContentActivity.class));
			}else{
				Intent intent = new Intent(this, GameActivity.class);
				if(getuiFlag != null && getuiFlag.equals("feed")){
					intent.putExtra("game_id", gameId);
					intent.putExtra("game_name", gameName);
					intent.putExtra("game_icon", gameIcon);
					Log.d("xxx", " ----- id ----- " + gameId + " ----- name----- " + gameName +" ----- icon ----- " + gameIcon);
				}
				startActivity(intent);
				finish();
			}
			overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Uses the same 0.577 ratio and speed above 100 as the comment screen. A leftward fling opens
	 * the comments. A rightward one leaves like the back key, except that it has no "search"
	 * branch and never calls finish. Both directions return true.
	 */
	class FeedFlingListener extends GestureDetector.SimpleOnGestureListener {
		final float ratio = 0.577f;
		final int minVelocity = 100;
		FeedFlingListener() {
		}
		@Override
		public boolean onDown(MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2,
				float velocityX, float velocityY) {
			// only fast, mostly horizontal flings are handled
			try {
				// For example, dx -300 and dy 90 give a ratio of 0.3. If velocityX is beyond 100
				// in either direction, this counts as a leftward fling and opens the comments
				// without focusing the input.
				if (Math.abs(motionEvent2.getY() - motionEvent.getY())
						/ Math.abs(motionEvent2.getX() - motionEvent.getX()) < ratio
						&& Math.abs(velocityX) > minVelocity) {
					if (motionEvent2.getX() - motionEvent.getX() < 0.0f) {
						openComments(false);
						return true;
					} else {
						if(closeType != null && closeType.equals("involved")){
							startActivity(new Intent(FeedActivity.this, MeInvolvedActivity.class));
						} else {
							Intent intent = new Intent(FeedActivity.this, GameActivity.class);
							if(getuiFlag != null && getuiFlag.equals("feed")){
								intent.putExtra("game_id", gameId);
								intent.putExtra("game_name", gameName);
								intent.putExtra("game_icon", gameIcon);
							}
							startActivity(intent);
						}
						FeedActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.out_of_right);
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

	}
}
