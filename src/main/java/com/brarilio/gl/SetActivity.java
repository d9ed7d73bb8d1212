/*
 * Settings screen that sets its title text and wires the clear-cache, notify and about rows to
 * click listeners that each receive this activity.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.d.a.b;

public class SetActivity extends Activity {

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		titleView.setText(getResources().getString(R.string.set));
		// This runs after setContentView, because bindListeners finds the rows by id in the
		// inflated layout.
		bindListeners();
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

	private void bindListeners() {
		findViewById(R.id.tv_set_clear_memory).setOnClickListener(new SetClearCacheClickListener(this));
		findViewById(R.id.tv_set_notify).setOnClickListener(new SetNotifyClickListener(this));
		findViewById(R.id.tv_set_about).setOnClickListener(new SetAboutClickListener(this));
	}
}
