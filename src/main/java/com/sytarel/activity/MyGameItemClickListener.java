/*
 * Each page of the installed-games grid gets its own listener carrying its page number. A tap maps
 * the grid position to an index in activity.installedGames, reports the app's package and label
 * through StatReporter, then has appManager launch that package.
 */
package com.sytarel.activity;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

import com.sytarel.StatReporter;

/**
 * A tap on an installed game (8 per page) reports the click and launches the game.
 */
class MyGameItemClickListener implements AdapterView.OnItemClickListener {

    final GameFolderActivity activity;
    private final int page;

    MyGameItemClickListener(GameFolderActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With 8 items per page, position 3 on page 2 gives index 19. installedGames must hold
        // PackageInfo objects in the same order as the pages.
        PackageInfo app = (PackageInfo) activity.installedGames.get(page * 8 + position);
        String name = app.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        StatReporter.getInstance().reportClick(activity.getApplicationContext(), app.packageName, name);
        activity.appManager.launchApp(app.packageName);
    }
}
