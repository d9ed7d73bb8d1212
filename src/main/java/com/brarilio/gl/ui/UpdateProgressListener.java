/*
 * Shows download progress from UpdateDownloader on the button that started it, as a percentage.
 * When progress equals the total, it turns that button into an enabled install button wired to
 * InstallClickListener.
 */
package com.brarilio.gl.ui;

import android.text.Html;
import android.widget.TextView;

import com.brarilio.gl.R;
import com.brarilio.gl.download.UpdateDownloader;

class UpdateProgressListener implements UpdateDownloader.ProgressListener {
	final UpdateDialog dialog;
	private final TextView textView;
	
	UpdateProgressListener(UpdateDialog d, TextView v) {
				this.dialog = d;
				this.textView = v;
	}
			
	@Override
	public void onProgress(int progress, int total) {
				// A total of 0 shows 0% instead of dividing by zero, and the percentage is
				// truncated, e.g. 999 of 1000 shows 99%; 0 of 0 also counts as finished at the
				// check below.
				float ratio = total != 0 ? ((float) progress / (float) total) : 0;			

				String text = String.format(dialog.context.getResources().getString(R.string.updating_now), (((int)(100 * ratio))+"%"));
				textView.setText(Html.fromHtml(text));

				if (progress == total) {
					textView.setText(dialog.context.getResources().getString(R.string.click_to_install));
					textView.setEnabled(true);
					textView.setOnClickListener(new InstallClickListener(this));
				}
	}
}
