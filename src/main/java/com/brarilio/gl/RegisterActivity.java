/*
 * Phone-entry step of sign-up and password recovery. The text watcher enables the next button, and
 * SendCodeClickListener hands the number to sendVerificationCode. submitPhone then forwards the
 * remembered phone, country and type to IdentifyPhoneActivity. Both onDestroy and submitPhone
 * unregister smsEventHandler from SMSSDK.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.d.a.b;
import com.brarilio.gl.ui.LoadingDialog;

/**
 * First step of registration and of the forgotten password ("type" register, forget_psd or
 * none): asks for the phone number and requests the SMS code for it.
 */
public class RegisterActivity extends Activity {

	EditText phoneInput;
	Button nextButton;
	ImageView clearIcon;
	LoadingDialog loadingDialog;
	EventHandler smsEventHandler;
	private String type;
	private String phone;
	private String country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		type = getIntent().getStringExtra("type");
		phoneInput = (EditText) findViewById(R.id.et_write_phone);
		nextButton = (Button) findViewById(R.id.btn_next);
		clearIcon = (ImageView) findViewById(R.id.iv_clear);
		// Both stay off until RegisterTextWatcher sees text.
		nextButton.setEnabled(false);
		clearIcon.setVisibility(View.GONE);
		smsEventHandler = new SmsEventCallback(this);
		bindListeners();
	}

	private void bindListeners() {
		phoneInput.addTextChangedListener(new RegisterTextWatcher(this));
		nextButton.setOnClickListener(new SendCodeClickListener(this));
		clearIcon.setOnClickListener(new RegisterClearClickListener(this));
		findViewById(R.id.tv_register_have_account).setOnClickListener(new RegisterLoginClickListener(this));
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
		super.onDestroy();
	}

	/**
	 * The fields are set before the request, so that submitPhone, which runs later, forwards the
	 * same number and country.
	 */
	void sendVerificationCode(String phone, String country) {
		this.phone = phone;
		this.country = country;
		// Country comes first in the SDK call, the reverse of this method's parameter order.
		SMSSDK.getVerificationCode(country, phone);
	}

	/**
	 * The code is on its way: ends the wait and opens the code screen.
	 */
	void submitPhone() {
		// The dialog may never have been created if no wait was shown, hence the null check.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// From here on only the code screen answers a resend; otherwise it would open again.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		Intent intent = new Intent(this, IdentifyPhoneActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("country", country);
		// A null type is passed on as null.
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
