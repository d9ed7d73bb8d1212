/*
 * On success, both JSON arrays are saved to the activity's prefs and the installed-games pages are
 * rebuilt from the ids that appManager.filterSelected keeps. The recommended pages are rebuilt
 * only when their names differ from the current list. The callback reads and writes activity
 * fields directly, and the adapters take their data through static setters. Each setter must
 * therefore run before the matching build method and before the new adapter is created. The view
 * swap from progress to content is the last step of the try block, so any JSONException leaves the
 * progress view showing. Failures and errors are only logged.
 */
package com.sytarel.activity;

import android.util.Log;
import android.view.View;

import com.sytarel.adapter.GameFolderAdapter;
import com.sytarel.adapter.GameFolderGridAdapter;
import com.sytarel.adapter.ItemPagerAdapter;
import com.sytarel.adapter.ViewPagerAdapter;
import com.sytarel.support.JsonUtils;
import com.sytarel.support.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the game folder's get_game_folder response. Both lists are stored in "sytarel_games"
 * for the next start, then the screen is refilled from them.
 */
class GameFolderLoadCallback implements RequestManager.ResponseCallback {

    final GameFolderActivity activity;

    GameFolderLoadCallback(GameFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject response = (JSONObject) result;
            String installedData = response.getJSONArray("installed_games").toString();
            activity.recommendedArray = response.getJSONArray("recommended_games");
            // commit writes both strings synchronously before the screen is touched, so they stay
            // stored even if a later step throws.
            activity.prefs.edit().putString("installed_games", installedData)
                    .putString("recommended_games", activity.recommendedArray.toString()).commit();

            // 我的游戏：只保留本机确实安装的
            activity.installedGameIds = JsonUtils.parseAppList(installedData);
            // installedGames feeds both GameFolderAdapter and MyGameItemClickListener's index
            // lookup, so it must be set before the pages are built.
            activity.installedGames = activity.appManager.filterSelected(activity.installedGameIds);
            GameFolderAdapter.setContext(activity);
            GameFolderAdapter.setApps(activity.installedGames);
            GameFolderAdapter.setScreenMetrics(activity.layoutMetrics);
            activity.buildMyGamePages();
            ItemPagerAdapter.setApps(activity.myGamePages);
            // The page count comes from the list buildMyGamePages just made. The current page is
            // reset to 0 once the new adapter replaces the old one.
            activity.pageIndicator.setmCount(activity.myGamePages.size());
            activity.myGamesPager.setAdapter(new ItemPagerAdapter());
            activity.pageIndicator.setmCurrent(0);
            activity.noGamesText.setVisibility(activity.installedGames.isEmpty() ? View.VISIBLE : View.GONE);

            // 推荐的游戏：名字都没变时保留现有的页面
            if (activity.recommendedGames == null
                    || !JsonUtils.sameNames(activity.recommendedGames, activity.recommendedArray)) {
                activity.recommendedGames = activity.recommendedArray;
                GameFolderGridAdapter.setItems(activity.recommendedGames);
                GameFolderGridAdapter.setContext(activity);
                GameFolderGridAdapter.setScreenMetrics(activity.layoutMetrics);
                activity.buildRecommendPages();
                ViewPagerAdapter.setApps(activity.recommendPages);
                activity.recommendPager.setAdapter(new ViewPagerAdapter());
            }

            // Reached only when no JSONException came earlier.
            activity.progressLayout.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // The cached lists (if any) stay on screen.
        Log.d("LOG", "network is unavailable!");
    }

    @Override
    public void onError(int code, String errorType, String errorMessage) {
        Log.d("LOG", "error");
    }
}
