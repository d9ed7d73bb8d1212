/*
 * Builds the app list screen in code: an accent strip, a centered title, a second strip, then a
 * content area where a ListView and a centered wait spinner with text share one RelativeLayout.
 * The vertical order rests on fixed view ids named in BELOW rules: 3 for the top strip, 1 for the
 * title, 4 for the lower strip, 5 for the content and 2 for the spinner. Changing an id means
 * changing every rule that names it.
 */
package com.sytarel.ui.appwall;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarel.AppUtils;
import com.sytarel.style.ColorPalette;

public class GameListLayout extends RelativeLayout {
	DisplayMetrics dm;
	Context context;
	RelativeLayout rl_tittle;
	TextView tv_title;
	Button bt_exit;
	RelativeLayout rl_content;
	ListView lv_games;
	RelativeLayout rl_progress;
	TextView tv_wait;
	ProgressBar pb_wait;

	public RelativeLayout getRl_tittle() {
		return rl_tittle;
	}

	public Button getBt_exit() {
		return bt_exit;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public RelativeLayout getRl_content() {
		return rl_content;
	}

	public ListView getLv_games() {
		return lv_games;
	}

	public ProgressBar getPb_wait() {
		return pb_wait;
	}

	public RelativeLayout getRl_progress() {
		return rl_progress;
	}

	public GameListLayout(Context context) {
		super(context);

		dm = context.getResources().getDisplayMetrics();
		this.context = context;

		rl_tittle = new RelativeLayout(context);
		bt_exit = new Button(context);
		tv_title = new TextView(context);
		rl_content = new RelativeLayout(context);
		lv_games = new ListView(context);
		pb_wait = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLargeInverse);
		tv_wait = new TextView(context);
		rl_progress = new RelativeLayout(context);
		initViews();
	}

	private void initViews() {
		setBackgroundColor(ColorPalette.white);
		// Adds 10 dp of bottom padding, converted to pixels with the screen density.
		setPadding(0, 0, 0, AppUtils.dpToPx(10, dm));
		// rl_tittle
		int ratioTotitle = 3;
		// A two-dp accent strip; its id 3 is what the title's BELOW rule points at.
		LinearLayout ratio = new LinearLayout(context);
		ratio.setId(ratioTotitle);
		ratio.setBackgroundColor(ColorPalette.accentText);
		addView(ratio, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(2, dm)));

		int tittleWidth = LayoutParams.WRAP_CONTENT;
		int tittleHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams tittleParams = new RelativeLayout.LayoutParams(
				tittleWidth, tittleHeight);
		tittleParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv_title.setText("精品推荐");
		tv_title.setTextColor(ColorPalette.accentText);
		tv_title.setGravity(Gravity.BOTTOM);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

		rl_tittle.addView(tv_title, tittleParams);
		rl_tittle.setId(1);
		RelativeLayout.LayoutParams layoutParams_tittle = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams_tittle.addRule(ALIGN_PARENT_TOP, TRUE);
		layoutParams_tittle.addRule((RelativeLayout.BELOW), ratioTotitle);
		addView(rl_tittle, layoutParams_tittle);
		// The same local is reused for a second strip with id 4, placed under the title; the
		// content area is positioned below this id.
		ratio = new LinearLayout(context);
		ratio.setBackgroundColor(ColorPalette.accentText);
		LayoutParams layoutparams_ratio = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AppUtils.dpToPx(2, dm));
		ratio.setId(4);
		layoutparams_ratio.addRule(BELOW, rl_tittle.getId());
		addView(ratio, layoutparams_ratio);
		// rl_content
		int contentWidth = LayoutParams.MATCH_PARENT, contentHeight = LayoutParams.MATCH_PARENT;
		RelativeLayout.LayoutParams contentParams = new LayoutParams(
				contentWidth, contentHeight);
		lv_games.setDivider(new ColorDrawable(ColorPalette.accentText));

		// Turns off the overscroll effect at both ends of the list.
		lv_games.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_games.setDividerHeight(AppUtils.dpToPx(1, dm));
		// The list and the progress group both sit in rl_content. The progress group is added
		// later, so it draws over the list while it is visible.
		rl_content.addView(lv_games, contentParams);

		int pbWaitWidth = LayoutParams.WRAP_CONTENT, pbWaitHeight = LayoutParams.WRAP_CONTENT;
		pb_wait.setId(2);
		RelativeLayout.LayoutParams pbWaitParams = new LayoutParams(pbWaitWidth,
				pbWaitHeight);
		rl_progress.addView(pb_wait, pbWaitParams);
		int textWidth = LayoutParams.WRAP_CONTENT, textHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams textParams = new LayoutParams(textWidth,
				textHeight);
		// Places the wait text under the spinner through the spinner's id 2, which must be set
		// before this rule is built.
		textParams.addRule(BELOW, pb_wait.getId());
		tv_wait.setText("请稍等...");
		tv_wait.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		rl_progress.addView(tv_wait, textParams);
		// The size locals are reassigned, and each LayoutParams takes the values current when it
		// is constructed.
		contentWidth = LayoutParams.WRAP_CONTENT;
		contentHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams progressParams = new LayoutParams(
				contentWidth, contentHeight);
		progressParams.addRule(CENTER_IN_PARENT);
		rl_content.addView(rl_progress, progressParams);
		contentWidth = LayoutParams.MATCH_PARENT;
		contentHeight = LayoutParams.WRAP_CONTENT;
		rl_content.setId(5);
		RelativeLayout.LayoutParams layoutParams_content = new LayoutParams(
				contentWidth, contentHeight);
		// Uses the literal 4, the id given to the lower strip, rather than reading it from that
		// view.
		layoutParams_content.addRule(RelativeLayout.BELOW, 4);

		addView(rl_content, layoutParams_content);
	}
}
