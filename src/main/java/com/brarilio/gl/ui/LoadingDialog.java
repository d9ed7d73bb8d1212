/*
 * A centred loading dialog with a spinning image and a message. When built, it schedules
 * DialogTimeoutTask to close itself after 30 seconds with the given timeout text as a toast. The
 * dialog cannot be cancelled by the user, so it closes only through dismiss or the timeout.
 */
package com.brarilio.gl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.gl.R;

public class LoadingDialog extends Dialog {
	private Context context;
	/**
	 * Points to this dialog; DialogTimeoutTask reads it and sets it to null when the dialog has no
	 * owner activity.
	 */
	LoadingDialog dialog;
	
	public LoadingDialog(Context context, String timeoutInfo) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
		this.dialog = this;
		// DialogTimeoutTask dismisses only a dialog that has an owner
		if (context instanceof Activity) setOwnerActivity((Activity) context);
		
		// Back presses do not close it.
		this.setCancelable(false);
		this.setContentView(R.layout.my_progress_dialog);
		
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		// Handler() binds to the looper of the constructing thread, so the dialog must be built on
		// a looper thread such as the main thread.
		Handler handler = new Handler();
		// The 30-second timer starts at construction, not when show is called.
		handler.postDelayed(new DialogTimeoutTask(this, context, timeoutInfo, handler), 30 * 1000);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(this != null) {
			ImageView progressImage = (ImageView)findViewById(R.id.iv_pro_bar);
			// Restarts the spin animation on every focus change, both gained and lost.
			progressImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_round));
		}
	}
	
	public LoadingDialog setMessage(String msg) {
		// Works only after setContentView, which the constructor already did. It returns this so
		// calls can be chained.
		TextView loadingmsg = (TextView)findViewById(R.id.id_tv_loadingmsg);
		if(loadingmsg != null) {
			loadingmsg.setText(msg);
		}
		return this;
	}
}
