/*
 * DialogFragment offering five share targets (QQ, QZone, Weibo, WeChat, WeChat Moments). It builds
 * ShareSDK ShareParams from the stored title, URL, text and image and shares through the chosen
 * platform. The fragment is its own PlatformActionListener and turns each result into a message
 * code (0 complete, 1 cancel, 2 error) for the static handler, which closes the progress dialog
 * and shows a toast. The context, progress dialog and instance are static, so each new or restored
 * fragment replaces them for everyone. Construct it with a FragmentActivity context before calling
 * show().
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brarilio.gl.R;

import java.util.HashMap;

public class ShareDialogFragment extends DialogFragment implements PlatformActionListener {
	
	/**
	 * Static and set by the constructor or on restore; ShareClickListener and ShareResultHandler
	 * both read it.
	 */
	static Context appContext; 
	public static LoadingDialog progressDialog;//进度对话框
	
	/**
	 * Each construction overwrites the static context, progress dialog and instance, so the most
	 * recently built fragment is the one the listeners see.
	 */
	public ShareDialogFragment(Context context, String title, 
			String shareUrl, String text, String imageUrl){
		this.appContext = context;
		this.progressDialog = new LoadingDialog(context,null);
		this.progressDialog.setMessage(appContext.getResources().getString(R.string.sharing));
		this.progressDialog.setCancelable(true);
		this.title = title;
		this.shareUrl = shareUrl;
		this.text = text;
		this.imageUrl = imageUrl;
		instance = this;
	}

	/**
	 * The system re-creates a showing dialog with this after a rotation; onCreate takes back the
	 * new screen and what onSaveInstanceState kept.
	 */
	public ShareDialogFragment() {
		instance = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.MyProgressDialog);
		// Runs only on restore, when the no-arg constructor left everything null: the context and
		// progress dialog are rebuilt from the new activity, and the share data from the bundle.
		if (savedInstanceState != null) {
			appContext = getActivity();
			progressDialog = new LoadingDialog(appContext, null);
			progressDialog.setMessage(appContext.getResources().getString(R.string.sharing));
			progressDialog.setCancelable(true);
			title = savedInstanceState.getString("title");
			shareUrl = savedInstanceState.getString("share_url");
			text = savedInstanceState.getString("text");
			imageUrl = savedInstanceState.getString("image_url");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back on restore.
		outState.putString("title", title);
		outState.putString("share_url", shareUrl);
		outState.putString("text", text);
		outState.putString("image_url", imageUrl);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// requestFeature has to run before the dialog gets its content, so it comes before the
		// layout is inflated and attached.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);	
		// A transparent background with no dimming leaves only the share layout visible over the
		// screen.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		View view = inflater.inflate(R.layout.fragment_share, container);

		qqButton = (ShareTextView) view.findViewById(R.id.tv_share_qq);
		qqZoneButton = (ShareTextView) view.findViewById(R.id.tv_share_qq_zone);
		weiboButton = (ShareTextView) view.findViewById(R.id.tv_share_weibo);
		weixinButton = (ShareTextView) view.findViewById(R.id.tv_share_weixin);
		weixinMomentsButton = (ShareTextView) view.findViewById(R.id.tv_share_weixin_moments);
		
		// One ShareClickListener serves all five buttons and switches on the view id, so it must
		// exist before the buttons are wired.
		initClickListener();
		
		qqButton.setOnClickListener(clickListener);
		qqZoneButton.setOnClickListener(clickListener);
		weiboButton.setOnClickListener(clickListener);
		weixinButton.setOnClickListener(clickListener);
		weixinMomentsButton.setOnClickListener(clickListener);

		return view;
	}
	
	private void initClickListener() {
		this.clickListener = new ShareClickListener(this);
	}

	private ShareTextView qqButton;
	private ShareTextView qqZoneButton;
	private ShareTextView weiboButton;
	private ShareTextView weixinButton;
	private ShareTextView weixinMomentsButton;
	
	private String title;
	private String shareUrl;
	private String text;
	private String imageUrl;
	
	private View.OnClickListener clickListener;

	protected void shareToQZone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		// QZone also gets the app name as the site name, and the share URL as the site URL.
		sp.setSite(appContext.getResources().getString(R.string.app_name));
		sp.setSiteUrl(shareUrl);
		
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		qzone.share(sp);
	}
	
	protected void shareToWechatMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Title and text are joined with no separator, e.g. "A" and "B" give "AB"; the share is
		// sent as a web page pointing at shareUrl.
		sp.setTitle(title+text);
		sp.setText(text);
		sp.setUrl(shareUrl);
		sp.setImageUrl(imageUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform circle = ShareSDK.getPlatform(WechatMoments.NAME);
		circle.setPlatformActionListener(this); // 设置分享事件回调
		circle.share(sp);
	}
	
	protected void shareToWechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);		
		sp.setUrl(shareUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Only the WeChat lookup passes the fragment's activity; the other targets use the lookup
		// without a context.
		Platform wechat = ShareSDK.getPlatform(this.getActivity(), Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		wechat.share(sp);
	}
	
	protected void shareToWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Weibo gets one text made of the title, text and URL concatenated with no separators, and
		// no image.
		sp.setText(title+text+shareUrl);
		
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		weibo.share(sp);
	}
	
	protected void shareToQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(text);
		// Only QQ skips a null image URL; QZone, WeChat and Moments pass imageUrl as it is.
		if (imageUrl != null) {
			sp.setImageUrl(imageUrl);
		}
		
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		qq.share(sp);
	}
	
	/**
	 * Last fragment constructed; ShareClickListener dismisses the share dialog through it.
	 */
	public static ShareDialogFragment instance;
	 
	public void show() {
		// appContext must be a FragmentActivity, or this cast throws.
		show(((FragmentActivity)appContext).getSupportFragmentManager(), "share");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		// Codes 0, 1 and 2 are the ones ShareResultHandler switches on.
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}
	
	/**
	 * Built when the class initializes, while instance is still null, and bound to the looper of
	 * the thread that first loads this class.
	 */
	private static ShareHandler handler = new ShareResultHandler(instance);
	
	static class ShareHandler extends Handler {
		/**
		 * The argument is not kept, so subclasses reach fragment state only through the static
		 * fields.
		 */
		public ShareHandler(ShareDialogFragment share) {}
	}
}
