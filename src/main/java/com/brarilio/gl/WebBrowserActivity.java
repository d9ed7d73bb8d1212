/*
 * Shows a URL in an ArticleWebView under a title bar; both come from the intent extras "url" and
 * "webview_title". The "zoom" extra, false by default, turns on pinch zoom without on-screen
 * controls, JavaScript, a wide viewport and a single-column layout; AboutClickListener passes
 * false. After loading starts, the back, forward and refresh buttons each get a listener that
 * holds this activity.
 */
package com.brarilio.gl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.ui.ArticleWebView;

public class WebBrowserActivity extends Activity {

	ArticleWebView webView;
	ProgressBar progressBar;
	ImageButton backButton;
	ImageButton forwardButton;
	private ImageButton refreshButton;
	private TextView titleView;
	private RelativeLayout toolBar;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		webView = (ArticleWebView) findViewById(R.id.web_view_activity);
		progressBar = (ProgressBar) findViewById(R.id.pro_bar);
		backButton = (ImageButton) findViewById(R.id.btn_web_back);
		forwardButton = (ImageButton) findViewById(R.id.btn_web_advance);
		refreshButton = (ImageButton) findViewById(R.id.btn_web_refresh);
		toolBar = (RelativeLayout) findViewById(R.id.rl_web_view_tool_bar);
		// The tool bar is handed to the web view before any page loads.
		webView.setView(toolBar);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		// A missing extra leaves the title, and likewise the URL below, as null.
		titleView.setText(getIntent().getStringExtra("webview_title"));
		String url = getIntent().getStringExtra("url");
		//为该WebView开启Zoom功能,页面放缩到正确比例  
		if(getIntent().getBooleanExtra("zoom", false)){
			webView.getSettings().setSupportZoom(true);
			// 开启Zoom的显示  
			webView.getSettings().setBuiltInZoomControls(true);
			// 隐藏默认的Zoom按钮  
			webView.getSettings().setDisplayZoomControls(false);
			// 开启JS功能  
			webView.getSettings().setJavaScriptEnabled(true);
			//将图片调整到适合webview的大小
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		loadPage(url);
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		b.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b.a(this);
	}

	/**
	 * Starts loading the URL, then installs new chrome and view clients that each hold this
	 * activity; every call replaces both clients.
	 */
	public void loadPage(String url) {
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebBrowserChromeClient(this));
		webView.setWebViewClient(new WebBrowserViewClient(this));
	}

	/**
	 * Each button listener receives this activity, through which it can reach webView.
	 */
	public void bindListeners() {
		backButton.setOnClickListener(new BrowserBackClickListener(this));
		refreshButton.setOnClickListener(new ReloadClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
	}

}
