/*
 * Opens the app dialog for a tapped row of the app wall list.
 */
package com.sytarel.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sytarel.ui.appwall.AppItemView;

class AppWallItemClickListener implements AdapterView.OnItemClickListener {

    final AppWallLoadCallback callback;

    AppWallItemClickListener(AppWallLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // pos is the row's index in recommendedGames, the array the adapter was built from.
        callback.activity.showAppDialog(pos, (AppItemView) view);
    }
}
