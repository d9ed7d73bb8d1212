/*
 * Static helpers used across the package: opening links, adding launcher shortcuts, hashing, unit
 * and percent conversion, and the app detail dialog. The dialog path starts in showAppDialog. It
 * fills an AppDialogView from the app's JSON and attaches a DownloadClickListener to its install
 * button. That listener later calls bindGameFolderDownload or bindAppWallDownload, which start the
 * download through Downloader and switch the tapped button and its row into a downloading state.
 * Stat reports go through the StatReporter singleton.
 */
package com.sytarel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytarel.style.ColorPalette;
import com.sytarel.style.ScreenMetrics;
import com.sytarel.support.ImageConfig;
import com.sytarel.ui.appwall.AppItemView;
import com.sytarel.ui.gamefolder.AppDialogView;
import com.sytarel.ui.gamefolder.AppTitleView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Hands the URL to whatever activity handles a VIEW intent. Any failure, such as no matching
	 * activity, is printed and swallowed, so the caller gets no sign that nothing opened.
	 */
	public static void openUrl(String url, Context context) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the launcher by broadcast to add a shortcut whose launch intent carries only appId,
	 * parsed as a URI, as its data. The duplicate extra set to false asks the launcher not to add
	 * a second copy. Whether a shortcut appears is up to the receiving launcher, and nothing is
	 * returned.
	 */
	public static void createShortcut(String appId, String appName, Bitmap appIcon, Context context) {
		Intent addShortcutIntent = new Intent();
		addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON", appIcon);
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", appName);

		Intent launchIntent = new Intent();
		Uri uri = Uri.parse(appId);
		launchIntent.setData(uri);
		addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		context.sendBroadcast(addShortcutIntent);
	}

	/**
	 * Returns the SHA-1 digest of the string's bytes, in the platform default charset, as 40
	 * lowercase hex characters. It returns an empty string if SHA-1 is unavailable.
	 */
	public static String sha1(String val) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(val.getBytes());
			byte[] m = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < m.length; i++) {
				// Masking with 0xFF maps a negative byte into 0 to 255 before formatting. For
				// example, byte -1 gives "ff" and byte 10 gives "a", which the next line pads to
				// "0a" so every byte takes two characters.
				String temp = Integer.toHexString(0xFF & m[i]);
				if (temp.length() < 2) sb.append(0);
				sb.append(temp);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Ceiling division done in float. For example, 7 / 2 gives 3.5, which rounds up to 4, while 8
	 * / 2 stays 4. A zero divisor gives infinity, which the int cast clamps to Integer.MAX_VALUE,
	 * or MIN_VALUE for a negative dividend; 0 / 0 is NaN and becomes 0.
	 */
	public static int divideRoundUp(int dividend, int divisor) {
		return (int) Math.ceil((float) dividend / divisor);
	}

	/**
	 * Builds a centered dialog with no title and a transparent window, and dims the screen behind
	 * it by half. It fills the dialog from the app's name, desc, icon and id fields, and returns
	 * it already showing unless a field was missing.
	 */
	public static Dialog showAppDialog(JSONObject appJson, Context context, View view) {
		ImageLoader imageLoader = ImageConfig.imageLoader(context);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(ColorPalette.transparent));
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5F;
		dialogWindow.setAttributes(lp);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		AppDialogView appDialogView = new AppDialogView(context, context.getResources().getDisplayMetrics());
		dialog.setContentView(appDialogView);
		TextView tv_AppName = appDialogView.getTv_AppName();
		TextView tv_Desc = appDialogView.getTv_Desc();
		ImageView iv_Icon = appDialogView.getIv_Icon();
		Button bt_Install = appDialogView.getBt_Install();
		// A missing JSON key skips the rest of this block. The dialog is then not shown and no
		// ad_click stat is sent, but the install listener below is still attached and the unshown
		// dialog is returned.
		try {
			tv_AppName.setText(appJson.getString("name"));
			tv_Desc.setText(appJson.getString("desc"));
			// Lets a long description scroll inside its TextView.
			tv_Desc.setMovementMethod(ScrollingMovementMethod.getInstance());
			imageLoader.displayImage(appJson.getString("icon"), iv_Icon, ImageConfig.defaultOptions(context.getApplicationContext()));
			bt_Install.setText("安装");
			dialog.show();
			Log.d("LOG", "dialog show");
			// Opening the dialog counts as an ad click for the game folder.
			StatReporter.getInstance().reportWithAd(context.getApplicationContext(), "game_folder", "ad_click", appJson.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// view is passed on as is. DownloadClickListener checks whether it is an AppTitleView or
		// an AppItemView to choose the binder, and does nothing for any other view.
		bt_Install.setOnClickListener(new DownloadClickListener(context, view, appJson));
		return dialog;
	}
	
	/**
	 * Starts the download for a game-folder entry and marks the tapped button busy: overlay
	 * colour, no further clicks, and the downloading label. view is cast to Button. The progress
	 * text on titleView gets 2/10 of the unit height as top padding and 7/10 as bottom padding; a
	 * unit height of 100 gives 20 and 70 px.
	 */
	static void bindGameFolderDownload(JSONObject appJson, View view, Context context, AppTitleView titleView) {
		try {
			Downloader downloader = Downloader.getInstance(context);
			ScreenMetrics screenMetrics = ScreenMetrics.getInstance(context.getResources().getDisplayMetrics());
			// Passing null settings means no Wi-Fi restriction and no stored notification values
			// for this download.
			downloader.download(appJson.getString("package_name"), appJson.getString("id"), 
					appJson.getString("url"), "game_folder", null);
			view.setBackgroundColor(ColorPalette.overlay);
			view.setClickable(false);
			((Button) view).setText("下载中...");
			TextView tv_progress = titleView.getTv_progress();
			tv_progress.setPadding(0, screenMetrics.getUnitHeight() * 2 / 10, 0, 
					screenMetrics.getUnitHeight() * 7 / 10);
			tv_progress.setVisibility(View.VISIBLE);
			titleView.getTv_appname().setAlpha(100f);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as bindGameFolderDownload, but for an app-wall row tagged app_wall. The size text
	 * is hidden, and the progress text and bar are shown in its place.
	 */
	static void bindAppWallDownload(JSONObject appJson, View view, Context context, AppItemView itemView) {
		try {
			Downloader downloader = Downloader.getInstance(context);
			downloader.download(appJson.getString("package_name"), appJson.getString("id"), 
					appJson.getString("url"), "app_wall", null);
			view.setBackgroundColor(ColorPalette.overlay);
			view.setClickable(false);
			((Button) view).setText("下载中...");
			itemView.getTv_size().setVisibility(View.GONE);
			itemView.getTv_progress().setVisibility(View.VISIBLE);
			itemView.getPb_download().setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels and truncates the result. At density 1.5, 10
	 * dp gives 15 px, and 3 dp gives 4.5, which becomes 4.
	 */
	public static int dpToPx(int dp, DisplayMetrics displayMetrics){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

	/**
	 * Parses strings like "45%" to 45. Null, blank, or text without a percent sign gives 0. Text
	 * that is not a whole number once the signs are removed, such as "4.5%" or " 45%", throws
	 * NumberFormatException.
	 */
	public static int parsePercent(String percent) {
		if ((percent == null) || (TextUtils.isEmpty(percent.trim())) || (!percent.contains("%"))) {
			return 0;
		}
		return Integer.parseInt(percent.replace("%", ""));
	}
}
