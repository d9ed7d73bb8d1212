/*
 * Shows the About screen. onCreate sets the layout, puts the about title in the title bar and
 * fills in the version line from the installed package's info. It then routes taps on six entries
 * to a single AboutClickListener built with this activity. The version name is formatted into the
 * about_version string resource and rendered as HTML.
 */
package com.brarilio.gl;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends FragmentActivity {
  Resources resources;
  private TextView titleView;
  private View.OnClickListener clickListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    titleView = (TextView) findViewById(R.id.text_title_bar);
    resources = getResources();
    titleView.setText(resources.getString(R.string.title_activity_about));
    showVersion();
    bindClickListeners();
  }

	/**
	 * If the package lookup throws, the trace is printed and version stays null, which
	 * String.format writes into the text as "null".
	 */
	private void showVersion() {
		TextView versionTextView = (TextView) findViewById(R.id.tv_about_version);

		String version = null;
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionTextView.setText(Html.fromHtml(String.format(getResources()
				.getString(R.string.about_version), version)));
	}

  /**
   * One listener instance receives the clicks of all six entries, and the field keeps a reference
   * to it for the life of the activity.
   */
  private void bindClickListeners(){
    clickListener = new AboutClickListener(this);
    findViewById(R.id.tv_about_use_help).setOnClickListener(clickListener);
    findViewById(R.id.tv_about_check_version).setOnClickListener(clickListener);
    findViewById(R.id.tv_about_go_comment).setOnClickListener(clickListener);
    findViewById(R.id.tv_about_latest_function).setOnClickListener(clickListener);
    findViewById(R.id.tv_about_disclaimer).setOnClickListener(clickListener);
    findViewById(R.id.tv_about_use_protocol).setOnClickListener(clickListener);
  }
}
