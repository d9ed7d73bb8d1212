/*
 * Reports the ids of the games on each newly selected recommendation page as an ad_show event.
 */
package com.sytarel.activity;

import android.support.v4.view.ViewPager;

import com.sytarel.StatReporter;

import java.util.ArrayList;

import org.json.JSONException;

class RecommendPageListener implements ViewPager.OnPageChangeListener {

    final GameFolderActivity activity;

    RecommendPageListener(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int pageIndex) {
        ArrayList<String> ids = new ArrayList<String>();
        String id = "";
        // Full pages hold 4 games, and the page at index length/4 holds length%4, so with 10 games
        // pages 0 and 1 give 4 ids and page 2 gives games 8 and 9; a game without an id is logged
        // and left out.
        int size = pageIndex < activity.recommendedGames.length()/4 ? 4 : activity.recommendedGames.length()%4;
        for (int i = 0; i < size; i++) {
            try {
                id = activity.recommendedGames.getJSONObject(pageIndex*4 + i).getString("id");
                ids.add(id);
            } catch (JSONException e) { e.printStackTrace(); }
        }

        StatReporter.getInstance().reportWithIds(activity.getApplicationContext(),
                "game_folder", "ad_show", ids);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
