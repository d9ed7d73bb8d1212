/*
 * Lets the user pick and upload a new profile picture. The picture path comes from the
 * "picturepath" extra or a later image-pick result, and it is decoded at a sample size that keeps
 * it near the screen's pixel count before it is shown in the touch image view. Saving takes three
 * calls: requestUploadData asks the server for upload data using the auth token, uploadPortrait
 * hands a key and token to AvatarCompressThread, and updateAvatar posts the key as the user's
 * avatar.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.ImageTouchView;
import com.brarilio.gl.ui.LoadingDialog;

public class SetHeadPortraitActivity extends Activity {

	ImageTouchView portraitView;
	private TextView titleView;
	private Button saveButton;
	private Button reChoiceButton;
	String token;
	LoadingDialog loadingDialog;
	private int screenHeight;
	private int screenWidth;
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_head);
		titleView = (TextView) findViewById(R.id.text_title_bar);
		titleView.setText(R.string.set_portrait);
		portraitView = (ImageTouchView) findViewById(R.id.iv_set_head);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// This auth token is read once here and is later sent by updateAvatar.
		token = UserSession.getInstance().getUserToken(getApplicationContext());
		picturePath = getIntent().getStringExtra("picturepath");
		portraitView.setImageBitmap(decodeSampledBitmap(picturePath));
		// Posting to the view's queue runs the scaling runnable after onCreate returns, so the
		// view can be measured by then.
		portraitView.post(new SetHeadPortraitScaleRunnable(this));
		saveButton = (Button) findViewById(R.id.btn_save_portrait);
		saveButton.setOnClickListener(new SetHeadPortraitUploadClickListener(this));
		reChoiceButton = (Button) findViewById(R.id.btn_re_choice_portrait);
		reChoiceButton.setOnClickListener(new SetHeadPortraitReChoiceClickListener(this));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request code 0 carries an image content Uri, and the media data column is queried to
			// turn it into a file path for decoding.
			if (requestCode == 0) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// A provider may give no cursor, no row or no path column; then the picture shown stays.
				if (cursor == null) return;
				if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
					cursor.close();
					return;
				}

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				portraitView.setImageBitmap(decodeSampledBitmap(picturePath));
				cursor.close();
			}
		}
	}

	final void requestUploadData() {
		ApiClient client = new ApiClient("GET", "get_avatar_upload_data");
		client.addParam("auth_token", UserSession.getInstance().getUserToken(getApplicationContext()));
		client.send(new SetHeadPortraitTokenCallback(this));
	}

	/**
	 * Here, token is the upload token from the parameter and hides the auth token field;
	 * updateAvatar sends the field instead.
	 */
	final void uploadPortrait(String token, String key) {
		new AvatarCompressThread(this, key, token).start();

	}

	protected void updateAvatar(String key) {
		ApiClient client = new ApiClient("POST", "update_user_info");
		client.addParam("auth_token", this.token);
		client.addParam("avatar", key);
		client.send(new SetHeadPortraitSaveCallback(this));
	}

	/**
	 * Decoding takes two passes: the first fills only outWidth and outHeight, and the second
	 * decodes at the sample size computed from them against the screen's pixel count.
	 */
	private Bitmap decodeSampledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateSampleSize(options, -1, screenHeight * screenWidth);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * A raw factor of 8 or less is rounded up to a power of two, and a larger one up to a multiple
	 * of 8. Example: a 4000x3000 picture on a 1080x1920 screen gives ceil(sqrt(12,000,000 /
	 * 2,073,600)) = ceil(2.41) = 3, which rounds to 4; a raw factor of 10 becomes 16.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest whole factor that brings w*h divided by its square down to
		// the pixel limit. A -1 for either argument means no limit, and without a side length the
		// upper bound is 128.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the bounds cross, lowerBound is returned, so the pixel limit still holds.
		if (upperBound < lowerBound)
			return lowerBound;

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		}
		return (minSideLength == -1) ? lowerBound : upperBound;
	}
}
