/*
 * Shows the static user-post layout; otherwise it only passes itself to b.b on resume and to b.a
 * on pause.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;

import com.d.a.b;

public class UserPostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_post);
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
	
}
