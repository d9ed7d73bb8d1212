/*
 * Applies the reply of the games request to GamesFragment: followed and recommended games are
 * parsed into the fragment's lists, cached as JSON in prefs and stored in UserSession, then the
 * adapter is refreshed. A network failure shows a toast; a 401 server error logs the user out and
 * offers a new login or a retry. Every path ends the pull-to-refresh.
 */
package com.brarilio.gl;

import android.app.AlertDialog;
import android.widget.Toast;

import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GamesLoadCallback implements ApiClient.ApiCallback {
    final GamesFragment owner;
    GamesLoadCallback(GamesFragment owner ){
        this.owner = owner;
    }
    @Override
    public void onSuccess(Object response) {
        owner.pullToRefreshList.onRefreshFinished(true);
        // shouldRefresh is cleared only here, on success.
        owner.shouldRefresh = false;
        // Both lists are emptied before parsing, so entries from an earlier load don't remain.
        owner.myGames.clear();
        owner.recommendedGames.clear();
        JSONObject jsonObject = (JSONObject) response;
        JSONArray userGames = null;
        JSONArray recommendedGames = null;
        try {
            if (jsonObject.has("user_games")) {
                userGames = jsonObject.getJSONArray("user_games");
                owner.prefs
                        .edit()
                        .putString("user_games", userGames.toString())
                        .commit();
                UserSession.getInstance().setGames(
                        owner.parseGames(owner.myGames, userGames));
            } else {
                UserSession.getInstance().setGames(
                        new ArrayList<UserGame>());
            }
            if (jsonObject.has("recommended_games")) {
                recommendedGames = jsonObject.getJSONArray("recommended_games");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing recommended_games key leaves the session's recommended games as they were,
        // while the fragment's list stays cleared.
        if (recommendedGames != null) {
            owner.prefs
                    .edit()
                    .putString("recommended_games", recommendedGames.toString())
                    .commit();
            UserSession.getInstance().setRecommendedGames(
                    owner.parseGames(owner.recommendedGames, recommendedGames));
        }
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        Toast.makeText(owner.getActivity(),
                owner.getActivity().getResources().getString(R.string.smssdk_network_error),
                Toast.LENGTH_SHORT).show();
        owner.pullToRefreshList.onRefreshFinished(false);
    }

    @Override
    public void onServerError(int statusCode, String errorCode, String message) {
        owner.pullToRefreshList.onRefreshFinished(false);
        // Only status 401 goes further: it clears the session, refreshes the UserFragment's user
        // info, drops the cached user_games and asks whether to log in again or retry.
        if (statusCode == 401) {
            UserSession.getInstance().logout(owner.getActivity());
            UserFragment userFragment = (UserFragment) ((MainActivity) owner
                    .getActivity()).getUserFragment();
            userFragment.refreshUserInfo();
            owner.prefs.edit().putString("user_games", null).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    owner.getActivity());
            builder.setTitle(owner.getActivity().getResources()
                    .getString(R.string.attention));
            builder.setMessage(owner.getResources().getString(
                    R.string.user_info_out_time));
            builder.setPositiveButton(owner.getResources().getString(R.string.confirm),
                    new ReLoginClickListener(this));
            builder.setNegativeButton(owner.getResources().getString(R.string.cancel),
                    new GamesRetryClickListener(this));
            builder.create().show();
        }
    }
}
