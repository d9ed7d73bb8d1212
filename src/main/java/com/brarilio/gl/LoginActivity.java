/*
 * Login screen: onCreate reads the start_main and phone extras, fills in the phone field and wires
 * the login, register and forgotten-password buttons to their listeners. The phone and password
 * fields are kept in static fields, reassigned in both onCreate and onResume. This lets listeners
 * that hold no view reference read them.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.d.a.b;
import com.brarilio.gl.ui.LoadingDialog;

/**
 * Login with phone and password; the PlatformView in the layout offers QQ, WeChat and Weibo.
 * startMain makes a successful login open MainActivity instead of just closing this screen.
 */
public class LoginActivity extends Activity {

	// Static: LoginClickListener reads them through the class. They point at the fields of the
	// login screen in front, set again when a screen resumes.
	static EditText phoneInput;
	static EditText passwordInput;
	LoadingDialog loadingDialog;
	boolean startMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		startMain = getIntent().getBooleanExtra("start_main", false);
		phoneInput = (EditText) findViewById(R.id.et_login_id);
		passwordInput = (EditText) findViewById(R.id.et_login_psd);
		// Only SignUpResultCallback passes a phone.
		phoneInput.setText(getIntent().getStringExtra("phone"));
		bindListeners();
	}

	private void bindListeners() {
		findViewById(R.id.btn_login).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.btn_sign_up_in).setOnClickListener(new OpenRegisterClickListener(this));
		findViewById(R.id.btn_forget_psd).setOnClickListener(new ForgetPasswordClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another LoginActivity may have overwritten the statics in its own onCreate, so resuming
		// points them back at this screen's fields.
		phoneInput = (EditText) findViewById(R.id.et_login_id);
		passwordInput = (EditText) findViewById(R.id.et_login_psd);
		b.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b.a(this);
	}
}
