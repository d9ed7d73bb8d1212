/*
 * Nickname editor: the save button's listener calls saveNickname. It posts update_user_info with
 * the session's auth token and the field text, and NickNameSaveCallback handles the answer.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.d.a.b;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

/**
 * Changes the nickname. The current one comes in the "name" extra; without it the field starts
 * empty.
 */
public class NickNameActivity extends Activity {

	EditText nameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		nameInput = (EditText) findViewById(R.id.et_nick_name);
		nameInput.setText(getIntent().getStringExtra("name"));
		findViewById(R.id.btn_save_name).setOnClickListener(new NickNameSaveClickListener(this));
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

	void saveNickname() {
		ApiClient client = new ApiClient("POST", "update_user_info");
		// The token is read at send time, so it reflects whoever is logged in then.
		client.addParam("auth_token", UserSession.getInstance().getUserToken(this));
		// The text is sent as typed, with no trimming or empty check here.
		client.addParam("nickname", nameInput.getText().toString());
		client.send(new NickNameSaveCallback(this));
	}
}
