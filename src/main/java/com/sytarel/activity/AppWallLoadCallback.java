/*
 * Handles the get_game_folder reply for the app wall: stores the recommended games, shows them in
 * the list and enables row taps, while failures and errors are only logged.
 */
package com.sytarel.activity;

import android.util.Log;
import android.view.View;

import com.sytarel.adapter.AppWallAdapter;
import com.sytarel.support.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

class AppWallLoadCallback implements RequestManager.ResponseCallback {

    final AppWallActivity activity;

    AppWallLoadCallback(AppWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject response = (JSONObject) result;
            // Set before the click listener is attached, so taps index a filled array; a missing
            // key throws here and leaves the loading view showing.
            activity.recommendedGames = response.getJSONArray("recommended_games");
            AppWallAdapter adapter = new AppWallAdapter(activity.getApplicationContext());
            adapter.setItems(activity.recommendedGames);
            activity.gameList.setAdapter(adapter);

            // 隐藏正在加载的视图
            activity.progressLayout.setVisibility(View.GONE);

            activity.gameList.setOnItemClickListener(new AppWallItemClickListener(this));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // The loading view is not hidden on failure or error, so it stays on screen.
        Log.d(activity.logTag, "network is unavailable!");
    }

    @Override
    public void onError(int code, String errorType, String errorMessage) {
        Log.d(activity.logTag, "error");
    }
}
