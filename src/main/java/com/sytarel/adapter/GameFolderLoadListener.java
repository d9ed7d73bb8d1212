/*
 * Receives bitmaps requested by GameFolderGridAdapter and shows each as the top icon of the tile
 * whose holder was captured at bind time, then hides that tile's progress text.
 */
package com.sytarel.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sytarel.ui.gamefolder.GameItemHolder;

class GameFolderLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final GameFolderGridAdapter adapter;
    private final GameItemHolder holder;

    GameFolderLoadListener(GameFolderGridAdapter adapter, GameItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The shared static context's resources give the drawable the display density. The view
        // argument goes unused, because the request had no target view.
        Drawable drawable = new BitmapDrawable(GameFolderGridAdapter.context.getResources(), loadedImage);
        drawable.setBounds(0, 0, adapter.unitWidth, adapter.unitHeight);
        holder.iconText.setCompoundDrawables(null, drawable, null, null);
        holder.progressText.setVisibility(View.GONE);
        // 255 is full opacity.
        drawable.setAlpha(255);
    }
}
