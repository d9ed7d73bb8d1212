/*
 * Notification settings. onCreate reads the two flags from the private gl_settings preferences,
 * sets both toggles and whether the second can be used. It then attaches PushSwitchListener and
 * SilentTimeSwitchListener, which reach settings and ignoreToggle through this activity's
 * package-visible fields.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.ui.MyToggleButton;

/**
 * Notification settings: push on or off, and the night silent time. Both switches are shown from
 * the stored notify_gljl and notify_ignore.
 */
public class NotifyActivity extends Activity {

	private TextView titleView;
	private MyToggleButton pushToggle;
	MyToggleButton ignoreToggle;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		titleView.setText(getResources().getString(R.string.notify));
		settings = getSharedPreferences("gl_settings", Context.MODE_PRIVATE);
		pushToggle = (MyToggleButton) findViewById(R.id.toggle_btn_gljl);
		ignoreToggle = (MyToggleButton) findViewById(R.id.toggle_btn_ignore);
		// Push is on until switched off; the silent time is off until switched on. With push off
		// the silent-time switch is disabled, as PushSwitchListener leaves it.
		boolean push = settings.getBoolean("notify_gljl", true);
		pushToggle.setState(push);
		ignoreToggle.setState(settings.getBoolean("notify_ignore", false));
		// Example: notify_gljl stored as false shows push off and disables the silent-time switch,
		// even if notify_ignore is true.
		ignoreToggle.setEnabled(push);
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
		pushToggle.setOnChangeListener(new PushSwitchListener(this));
		ignoreToggle.setOnChangeListener(new SilentTimeSwitchListener(this));
	}
}
