/*
 * Groups one list row's image and text views plus an image loader in public fields, with no
 * behaviour of its own.
 */
package com.brarilio.gl.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {
    public ImageView icon;
    public ImageView videoIcon;
    public TextView title;
    public TextView subtitle;
    public TextView time;
    public TextView badge;
    public ImageLoader imageLoader;
}
