/*
 * Hosts article pages in a script-enabled WebView and lets page scripts call back into the app.
 * Pages call showImages to open ImageSliderActivity on a list of image URLs and a start index, and
 * call hideToolbar to hide the view passed to setView. Only the constructor that takes
 * AttributeSet sets up scripting, the bridge and the link-handling client.
 */
package com.brarilio.gl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.brarilio.gl.ImageSliderActivity;
import com.sytarel.ui.appwall.NMWebView;

import java.util.ArrayList;

public class ArticleWebView extends NMWebView {	
	private Context context;
	private View toolbar;
	
	@SuppressLint("SetJavaScriptEnabled")
	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		// Exposes this object to page scripts under this exact name; scripts can only call the
		// methods marked @JavascriptInterface.
		addJavascriptInterface(this,"GongLueJingLingJSBridge");
		// All link clicks are sent through ArticleWebViewClient, which loads them in this same
		// view.
		setWebViewClient(new ArticleWebViewClient(this));
	}

	@Override
	public void setGLJLType(boolean isGLJLType) {		
		super.setGLJLType(isGLJLType);
	}

	/**
	 * This constructor sets up neither scripting, the bridge nor the client, and leaves the
	 * context field unset.
	 */
	public ArticleWebView(Context context) {
		super(context);
	}

	/**
	 * Stores the view that hideToolbar hides; while it is null, hideToolbar does nothing.
	 */
	public void setView(View toolbar) {
		this.toolbar = toolbar;
	}
	
	@JavascriptInterface
	public void showImages(String[] image_urls, int current){
		
		// The array is copied into an ArrayList because putStringArrayListExtra takes an
		// ArrayList.
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < image_urls.length; i++) {
			urls.add(image_urls[i]);
		}
		// The slider opens at index current, for example 2 for the third URL.
		Intent intent = new Intent(context, ImageSliderActivity.class);
		intent.putExtra("current", current);
		intent.putStringArrayListExtra("image_urls", urls);
		context.startActivity(intent);

	}
	
	@JavascriptInterface
	public void hideToolbar(){
		// the script bridge calls this on its own thread; only WebBrowserActivity gives a toolbar
		post(new Runnable() {
			@Override
			public void run() {
				if (toolbar != null) {
					toolbar.setVisibility(View.GONE);
				}
			}
		});
	}
	
}
