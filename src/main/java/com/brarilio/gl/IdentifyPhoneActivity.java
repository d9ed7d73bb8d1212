/*
 * Verification-code screen reached from RegisterActivity with country, phone and type extras.
 * onCreate registers an SMSSDK event handler and a code-read listener, starts a one-second
 * countdown on handler, and binds the input, submit, clear and resend listeners. SmsEventHandler
 * reports through onCodeChecked and onCodeSent. These move the results onto the UI thread as
 * VerifyResultTask and SmsCodeSentTask. onDestroy unregisters both SDK hooks and removes a queued
 * countdown step, so nothing calls back into a finished activity.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.d.a.b;
import com.brarilio.gl.ui.LoadingDialog;

/**
 * Second step: the SMS code for phoneNumber is entered (or read from the SMS) and checked, then
 * SignUpActivity follows. A new code can be asked for once the countdown has run out.
 */
public class IdentifyPhoneActivity extends Activity {

	EditText identifyInput;
	Button submitButton;
	ImageView clearIcon;
	TextView unreceiveText;
	private TextView phoneText;
	LoadingDialog loadingDialog;
	/**
	 * Starting value of the resend countdown; onCreate formats the same number into the receive
	 * message.
	 */
	int countdownSeconds = 60;
	/**
	 * Created in onCreate on the main thread, so it posts countdownTask to the UI thread's looper.
	 */
	Handler handler;
	Runnable countdownTask;
	String countryCode;
	String phoneNumber;
	String identifyType;
	private EventHandler smsEventHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_phone);
		countryCode = getIntent().getStringExtra("country");
		phoneNumber = getIntent().getStringExtra("phone");
		identifyType = getIntent().getStringExtra("type");
		identifyInput = (EditText) findViewById(R.id.et_put_identify);
		submitButton = (Button) findViewById(R.id.btn_submit);
		clearIcon = (ImageView) findViewById(R.id.iv_identify_clear);
		unreceiveText = (TextView) findViewById(R.id.tv_unreceive_identify);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		phoneText.setText(countryCode + " " + phoneNumber);
		// Both stay off until PhoneTextWatcher sees text.
		submitButton.setEnabled(false);
		clearIcon.setVisibility(View.GONE);
		handler = new Handler();
		countdownTask = new CountdownTask(this);
		smsEventHandler = new SmsEventHandler(this);
		// Paired with unregisterEventHandler in onDestroy.
		SMSSDK.registerEventHandler(smsEventHandler);
		// The code that arrives by SMS is put into identifyInput.
		SMSSDK.setVerifyCodeReadListener(new VerifyCodeReadListenerImpl(this));
		// RegisterActivity has just sent a code, so the resend waits for the countdown.
		String text = String.format(getResources().getString(R.string.smssdk_receive_msg), String.valueOf(countdownSeconds));
		unreceiveText.setText(Html.fromHtml(text));
		startCountdown();
		bindListeners();
	}

	private void bindListeners() {
		identifyInput.addTextChangedListener(new PhoneTextWatcher(this));
		submitButton.setOnClickListener(new VerifyCodeSubmitClickListener(this));
		clearIcon.setOnClickListener(new ClearInputClickListener(this));
		unreceiveText.setOnClickListener(new ResendCodeClickListener(this));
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

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(smsEventHandler);
		SMSSDK.setVerifyCodeReadListener(null);
		// Drops a countdown step that is still queued, so CountdownTask cannot touch the views
		// after destroy.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

	/**
	 * The resend text stays disabled until CountdownTask has counted countdownSeconds down to 0.
	 */
	void startCountdown() {
		unreceiveText.setEnabled(false);
		// Only the first step is posted here, one second ahead.
		handler.postDelayed(countdownTask, 1000L);
	}

	// Event 3, the code was checked. SMSSDK calls back off the UI thread.
	void onCodeChecked(int result, Object data) {
		// runOnUiThread runs the task at once when already on the UI thread, and otherwise posts
		// it.
		runOnUiThread(new VerifyResultTask(this, result, data));
	}

	// Event 2, a new code was sent.
	void onCodeSent(int result, Object data) {
		runOnUiThread(new SmsCodeSentTask(this, result, data));
	}
}
