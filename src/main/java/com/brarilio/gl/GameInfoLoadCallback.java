/*
 * Handles the game info request for GameIntroductActivity. On success it copies name, icon,
 * description and the paired screenshot and thumb URLs into the activity's fields and lists, then
 * shows the list through the activity's adapter. On failure it hides the list and puts the
 * activity's errorView in its place. It then wires errorLayout to GameInfoRetryClickListener,
 * which holds this callback to reach the activity again.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.LinearLayout;

import com.brarilio.gl.download.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the introduction screen from the game info response; on failure swaps the list for a
 * tappable error view that retries.
 */
class GameInfoLoadCallback implements ApiClient.ApiCallback {
    final GameIntroductActivity owner;
    GameInfoLoadCallback(GameIntroductActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onSuccess(Object response) {
        // The cast needs ApiClient to deliver a JSONObject; any other type throws
        // ClassCastException before the try is entered.
        JSONObject jsonObject = (JSONObject) response;
        try {
            // Screenshots and thumbs share one index, so the thumbs array must be at least as long
            // or the loop stops with the lists partly filled.
            JSONArray screenshoots = jsonObject.getJSONArray("screenshots");
            JSONArray screenshootThumbs = jsonObject.getJSONArray("screenshot_thumbs");
            owner.gameName = jsonObject.getString("name");
            owner.gameIcon = jsonObject.getString("icon");
            owner.gameDesc = jsonObject.getString("desc");
            // Entries are appended to the activity's lists, and nothing here clears them first.
            for (int i = 0; i < screenshoots.length(); i++) {
                owner.screenshotUrls.add(screenshoots.getString(i));
                owner.thumbUrls.add(screenshootThumbs.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is shown even after a parse error, with whatever was added before it.
        owner.progressBar.setVisibility(View.GONE);
        owner.listView.setVisibility(View.VISIBLE);
        owner.listView.setAdapter(owner.adapter);
        // Makes the adapter redraw from the lists filled above.
        owner.adapter.notifyDataSetChanged();
    }

    /**
     * Server errors leave the screen unchanged.
     */
    @Override
    public void onServerError(int statusCode, String errorCode, String message) {
    }

    @Override
    public void onFailure() {
        owner.progressBar.setVisibility(View.GONE);
        owner.listView.setVisibility(View.GONE);
        // The error view takes the list's current size so it fills the same area.
        int width = owner.listView.getWidth();
        int height = owner.listView.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // A view that already has a parent cannot be added again. The retry listener removes
        // errorView before the next request, so a later failure can add it once more.
        owner.introLayout.addView(owner.errorView, layoutParams);
        owner.errorLayout.setOnClickListener(new GameInfoRetryClickListener(this));
    }
}
