/*
 * Builds one app-wall row in code: an icon on the left, a middle column with the name, a
 * size/progress area and a one-line description, and a download button on the right. Sizes come
 * from the static ScreenMetrics and DisplayMetrics. Both must be set through setLayoutValues and
 * setDisplayMetrics before the first instance is built, because field initialisation and
 * buildLayout read them. Callers fill the row through the getters, and the progress bar and
 * progress text start hidden.
 */
package com.sytarel.ui.appwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarel.AppUtils;
import com.sytarel.style.ColorPalette;
import com.sytarel.style.ScreenMetrics;

public class AppItemView extends RelativeLayout {

	private static ScreenMetrics layoutValues;
	private static DisplayMetrics displayMetrics;
	/**
	 * This runs during field initialisation, before the constructor body, so a null layoutValues
	 * fails here.
	 */
	private int mItemUnitWidth = layoutValues.getUnitWidth();
	private ImageView icon;
	private TextView name;
	private TextView size;
	private TextView desc;
	private Button downloadButton;
	private RelativeLayout infoLayout;
	private ProgressBar progressBar;
	private TextView progressText;
	private RelativeLayout rightLayout;

	public ImageView getIv_icon() {
		return icon;
	}

	public TextView getTv_size() {
		return size;
	}

	public Button getBt_download() {
		return downloadButton;
	}

	public static void setLayoutValues(ScreenMetrics layoutValues) {
		AppItemView.layoutValues = layoutValues;
	}

	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		AppItemView.displayMetrics = displayMetrics;
	}

	public TextView getTv_name() {
		return name;
	}

	public TextView getTv_desc() {
		return desc;
	}

	public ProgressBar getPb_download() {
		return progressBar;
	}

	public TextView getTv_progress() {
		return progressText;
	}

	/**
	 * All children are created before buildLayout, which only assigns ids, params and styling and
	 * adds them to their parents.
	 */
	public AppItemView(Context context) {
		super(context);
		icon = new ImageView(context);
		name = new TextView(context);
		size = new TextView(context);
		desc = new TextView(context);
		downloadButton = new Button(context);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		infoLayout = new RelativeLayout(context);
		progressText = new TextView(context);
		rightLayout = new RelativeLayout(context);
		buildLayout();
	}

	@SuppressLint("NewApi")
	private void buildLayout() {
		// One tenth of the unit width, so a unit of 145 gives 14 px. The same value is reused for
		// inner padding and for the button margin.
		int padding = (mItemUnitWidth / 10);
		this.setPadding(padding, padding, 0, padding);
		// Lets the row itself take clicks inside a list instead of its children.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		int iconWidth = this.mItemUnitWidth, iconHeight = this.mItemUnitWidth;
		RelativeLayout.LayoutParams iconParams = new LayoutParams(iconWidth,
				iconHeight);
		iconParams.addRule(ALIGN_PARENT_LEFT);

		iconParams.addRule(CENTER_VERTICAL);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// These ids are small constants. They only need to be unique among siblings of the same
		// RelativeLayout for the BELOW and RIGHT_OF rules to resolve.
		icon.setId(1);
		this.addView(icon, iconParams);

		int nameWidth = LayoutParams.WRAP_CONTENT, nameHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams nameParams = new LayoutParams(nameWidth,
				nameHeight);
		nameParams.addRule(ALIGN_PARENT_TOP);

		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		name.setTextColor(ColorPalette.black);
		name.setId(2);
		infoLayout.addView(name, nameParams);

		int pbWidth = LayoutParams.MATCH_PARENT, pbHeight = AppUtils.dpToPx(8,
				displayMetrics);

		RelativeLayout.LayoutParams pbParams = new LayoutParams(pbWidth,
				pbHeight);
		pbParams.addRule(ALIGN_PARENT_BOTTOM);

		// Hidden until a download shows progress. With max 100 and a full secondary bar, progress
		// is set as a percentage.
		progressBar.setVisibility(View.GONE);
		progressBar.setId(4);
		progressBar.setMax(100);
		progressBar.setSecondaryProgress(100);
		pbParams.addRule(BELOW, progressText.getId());
		rightLayout.addView(progressBar, pbParams);

		RelativeLayout.LayoutParams tvProgressParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvProgressParams.addRule(ABOVE, progressBar.getId());
		tvProgressParams.addRule(ALIGN_PARENT_TOP);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		progressText.setTextColor(ColorPalette.black);
		progressText.setVisibility(View.GONE);
		rightLayout.addView(progressText, tvProgressParams);

		RelativeLayout.LayoutParams sizeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The size text and the progress views share rightLayout, whose height is half a unit.
		sizeParams.addRule(CENTER_IN_PARENT);
		size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		size.setText("大小:10M");
		size.setId(3);
		size.setTextColor(ColorPalette.lightGray);
		rightLayout.addView(size, sizeParams);

		int rightParamWidth = LayoutParams.WRAP_CONTENT,
				rightParamHeight = mItemUnitWidth / 2;

		RelativeLayout.LayoutParams rightParams = new LayoutParams(
				rightParamWidth, rightParamHeight);
		rightParams.addRule(BELOW, name.getId());
		rightLayout.setId(6);
		infoLayout.addView(rightLayout, rightParams);
		int descWidth = LayoutParams.WRAP_CONTENT, descHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams descParams = new LayoutParams(descWidth,
				descHeight);
		descParams.addRule(BELOW, rightLayout.getId());

		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		desc.setEllipsize(TextUtils.TruncateAt.END);
		desc.setTextColor(ColorPalette.black);
		desc.setId(5);
		desc.setMaxLines(1);
		infoLayout.addView(desc, descParams);
		// The width left for the middle column after the icon and the two-unit button. For screen
		// 1080, unit 145 and padding 14 this is 1080 − 435 − 56 = 589 px.
		int infoLayoutWidth = layoutValues.getScreenWidth() - mItemUnitWidth
				* 3 - padding * 4;
		int infoLayoutHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams infoParams = new LayoutParams(
				infoLayoutWidth, infoLayoutHeight);

		infoParams.addRule(RIGHT_OF, icon.getId());
		infoLayout.setPadding(padding * 2, 0, padding, 0);
		addView(infoLayout, infoParams);

		int downloadParamWidth = 2 * mItemUnitWidth, downloadParamHeight = LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams downloadParams = new LayoutParams(
				downloadParamWidth, downloadParamHeight);
		downloadParams.addRule(ALIGN_PARENT_RIGHT);
		downloadParams.addRule(CENTER_VERTICAL);
		downloadParams.setMargins(0, 0, padding * 2, 0);
		// The pressed drawable is added before the enabled one because StateListDrawable picks the
		// first matching state set, and a pressed enabled button matches both.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(ColorPalette.lightGray);
		gradientDrawable.setState(new int[] { android.R.attr.state_pressed });
		gradientDrawable.setCornerRadius(AppUtils.dpToPx(2, displayMetrics));
		GradientDrawable gradientDrawable2 = new GradientDrawable();
		gradientDrawable2.setState(new int[] { android.R.attr.state_enabled });
		gradientDrawable2.setColor(ColorPalette.accentText);
		gradientDrawable2.setCornerRadius(AppUtils.dpToPx(2, displayMetrics));
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				gradientDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				gradientDrawable2);
		// Releases after JELLY_BEAN use setBackground; the rest use the older
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			downloadButton.setBackground(stateDrawable);
		} else {
			downloadButton.setBackgroundDrawable(stateDrawable);
		}
		downloadButton.setText("下载");
		// Keeps the button from taking focus, so row clicks in the list still reach the row
		// itself.
		downloadButton.setFocusable(false);
		downloadButton.setFocusableInTouchMode(false);
		addView(downloadButton, downloadParams);
	}
}
