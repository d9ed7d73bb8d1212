/*
 * Non-cancelable, centred dialog that announces a new app version from an UpdateInfo and offers to
 * download it or ignore it. The constructor formats the title, content and size strings, and
 * onCreate shows them as HTML. For a forced update, onCreate also hides the ignore option.
 * Starting the download passes an UpdateProgressListener to UpdateDownloader. That listener writes
 * progress on the pressed button, then turns it into an install button that calls installApk.
 */
package com.brarilio.gl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.gl.R;
import com.brarilio.gl.download.UpdateDownloader;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Filled in by the caller: versionName, updateContent and apkSize go into format strings,
	 * downloadUrl and autoInstall go to the downloader, and forceUpdate removes the ignore option.
	 */
	public static class UpdateInfo {
		public String versionName; //版本号
		public String updateContent; //更新内容
		public String downloadUrl;
		public boolean forceUpdate;
		public boolean autoDownload;
		public boolean autoInstall;
		public String apkSize;
	}
	
	/**
	 * Package-private so UpdateProgressListener can load string resources through it.
	 */
	Context context;
		
	public UpdateDialog(Context context, UpdateInfo data) {
		super(context, R.style.MyProgressDialog);
		
		this.context = context;
		
		this.setContentView(R.layout.fragment_update);
		
		Window window = this.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
	    window.setGravity(Gravity.CENTER);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // Dims the screen behind the dialog by half; FLAG_DIM_BEHIND below is what makes dimAmount
	    // take effect.
	    lp.dimAmount = 0.5f;
	    window.setAttributes(lp);
	    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Back and outside taps don't close it, so the user has to use one of the buttons.
		this.setCancelable(false);
		
		this.updateInfo = data;
		
		// Formatted once here and parsed as HTML in onCreate, so any markup in the values is
		// rendered.
		apkSizeMessage = String.format(context.getResources().getString(R.string.update_apk_size), data.apkSize);
		
		titleMessage = String.format(context.getResources().getString(R.string.find_new_version), 
				data.versionName);
		
		contentMessage = String.format(context.getResources().getString(R.string.update_content), 
				data.updateContent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleText = (TextView) this.findViewById(R.id.tv_update_title);
		updateNowButton = (TextView) this.findViewById(R.id.tv_update_now);
		ignoreButton = (TextView) this.findViewById(R.id.tv_update_ingnore);
		contentText = (TextView) this.findViewById(R.id.tv_update_content);
		apkSizeText = (TextView) this.findViewById(R.id.tv_update_apk_size);
		divider = this.findViewById(R.id.view_update);
		
		// A forced update keeps only the update button, which switches to the corners_left_right
		// background.
		if (updateInfo.forceUpdate){
			divider.setVisibility(View.GONE);
			ignoreButton.setVisibility(View.GONE);
			updateNowButton.setBackgroundResource(R.drawable.corners_left_right);
		}
		
		titleText.setText(Html.fromHtml(titleMessage));
		contentText.setText(Html.fromHtml(contentMessage));
		apkSizeText.setText(Html.fromHtml(apkSizeMessage));
		
		updateNowButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Any click other than ignore starts the download. A forced update keeps the dialog open
		// so progress shows on its button; otherwise the dialog closes and a toast appears.
		if (id==R.id.tv_update_ingnore) {
			ignoreUpdate(ignoreButton);
			this.dismiss();
		} else {
			startDownload(updateNowButton);
			if (!updateInfo.forceUpdate){
				this.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.updating), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private UpdateInfo updateInfo;
	
	private String apkSizeMessage;
	private String titleMessage;
	private String contentMessage;	

	private TextView updateNowButton;
	private TextView ignoreButton;
	private TextView contentText;
	private TextView apkSizeText;
	private TextView titleText;
	private View divider;

	public void startDownload(TextView view) {
		// Disabled so repeated taps can't start more downloads; UpdateProgressListener re-enables
		// it once progress reaches the total.
		view.setEnabled(false);
		
		long length = UpdateDownloader.getInstance().download(updateInfo.downloadUrl,
				updateInfo.autoInstall, new UpdateProgressListener(this, view));
		// A returned length of 0 closes the dialog, even for a forced update.
		if (0 == length) {
			if (this.isShowing()) {
				this.dismiss();
			}	
		}
	}

	public void ignoreUpdate(TextView view) {

	}

	final void installApk() {
		// Opens whatever file is at this fixed path under the SD card root, i.e.
		// <sdcard>/ExampleCorp/ExampleApp/download/update.apk.
		String filePath = UpdateDownloader.getSdCardPath() + File.separator + "ExampleCorp/ExampleApp"
				+ File.separator + "download" + File.separator + "update.apk";

		Intent intent = new Intent();

		intent.setAction(android.content.Intent.ACTION_VIEW);

		// NEW_TASK lets the install screen start even when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the package-archive MIME type lets the system installer handle the file.
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
