/*
 * Finishes either a new sign-up or a password reset for the phone number passed in by intent. A
 * "type" extra of "forget_psd" selects the reset texts and the update_password endpoint, and any
 * other value or none selects sign-up. submit sends the phone and the typed password to the chosen
 * endpoint, signed with the key from buildSignature, and SignUpResultCallback handles the reply.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

public class SignUpActivity extends Activity {

	private TextView titleView;
	Button submitButton;
	private EditText accountInput;
	EditText passwordInput;
	String type;
	String phone;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		type = getIntent().getStringExtra("type");
		phone = getIntent().getStringExtra("phone");
		accountInput = (EditText) findViewById(R.id.et_sign_up_id);
		passwordInput = (EditText) findViewById(R.id.et_sign_up_psd);
		submitButton = (Button) findViewById(R.id.btn_sign_up_finish);
		// The button starts disabled, and the text watcher on the password field is the only input
		// hook bound here.
		submitButton.setEnabled(false);
		accountInput.setText(phone);
		titleView = (TextView) findViewById(R.id.text_title_bar);

		if ((type != null) && (type.equals("forget_psd"))) {
			titleView.setText(R.string.set_new_psd);
			submitButton.setText(R.string.login);
			passwordInput.setHint(R.string.new_password);
		} else {
			titleView.setText(R.string.sign_up_normal);
			submitButton.setText(R.string.sign_up);
		}
		passwordInput.requestFocus();
		bindListeners();
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new SignUpSubmitClickListener(this));

		passwordInput.addTextChangedListener(new SignUpTextWatcher(this));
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

	protected void submit() {
		ApiClient client = null;
		if ((type != null) && (type.equals("forget_psd"))) {
			client = new ApiClient("POST", "update_password");
		} else {
			client = new ApiClient("POST", "sign_up");
		}
		// The mobile value is the intent's phone, not the account field's text, so edits to that
		// field are not sent.
		client.addParam("mobile", phone);
		client.addParam("password", passwordInput.getText().toString());
		client.setSignKey(buildSignature());
		client.send(new SignUpResultCallback(this));
	}

	// Assembles the key for the request from characters of the title strings
	private String buildSignature() {
		// Each step takes the character at a fixed index of a localized title string, shifts it by
		// a constant and appends the result as decimal digits, mixed with literal letters and
		// digits; where ch alone is appended, the character itself goes in. The key therefore
		// depends on those string resources and the current locale, and a title shorter than its
		// index makes charAt throw StringIndexOutOfBoundsException.
		String sign = "";
		int value = getResources().getString(R.string.title_activity_user_info).charAt(4) - 27;
		sign = sign + value + 5 + "a";

		value = getResources().getString(R.string.title_activity_me_involved).charAt(3) + 127;
		sign = sign + value + "d";

		char ch = getResources().getString(R.string.title_activity_identify_phone).charAt(2);
		sign = sign + (ch - 41) + (ch - 8);

		ch = getResources().getString(R.string.title_activity_sign_up).charAt(4);
		sign = sign + (ch - 32) + (ch - 13);

		ch = getResources().getString(R.string.title_activity_article).charAt(4);
		sign = sign + (ch - 63) + "b" + 7;

		ch = getResources().getString(R.string.title_activity_login).charAt(9);
		sign = sign + (118 - ch + 4) + "d" + (118 - ch + 7) + "f";

		ch = getResources().getString(R.string.title_activity_comment).charAt(8);
		sign = sign + "e" + (ch + 1 - 94) + 3 + ch;

		ch = getResources().getString(R.string.title_activity_register).charAt(1);
		sign = sign + ch + "b" + (ch / 2 - 42) + "c";
		return sign;
	}
}
