/*
 * Callback that puts a loaded app icon above the label of a GameFolderAdapter tile, replacing its
 * loading drawable.
 */
package com.sytarel.adapter;

import android.graphics.drawable.Drawable;

import com.sytarel.support.IconLoader;
import com.sytarel.ui.gamefolder.GameItemHolder;

/**
 * 图标加载完成后，设置为文字上方的图标
 */
class GameFolderImageListener implements IconLoader.Callback {
    final GameFolderAdapter adapter;
    private final GameItemHolder holder;

    GameFolderImageListener(GameFolderAdapter adapter, GameItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        // Bounds come from the adapter's unit size, since setCompoundDrawables draws with the
        // bounds already set.
        drawable.setBounds(0, 0, adapter.unitWidth, adapter.unitHeight);
        holder.iconText.setCompoundDrawables(null, drawable, null, null);
    }
}
