/*
 * Holds one row's child views so that a reused row can reach them directly without searching the
 * view tree.
 */
package com.sytarel.ui.appwall;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AppItemViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView size;
	public TextView desc;
	public Button downloadButton;
	public ProgressBar progressBar;
	public TextView progressText;
}
