/*
 * Receives the login reply and turns it into session state: the phone set when the request
 * started, the auth token, nickname, avatar links and the user's game list all go into
 * UserSession. After a success toast it either leaves the current screen or, when already on
 * MainActivity, refreshes that activity's games and user fragments. Server errors show the
 * server's message, and plain failures only close the loading dialog.
 */
package com.brarilio.gl.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brarilio.gl.GamesFragment;
import com.brarilio.gl.MainActivity;
import com.brarilio.gl.R;
import com.brarilio.gl.UserFragment;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements ApiClient.ApiCallback {
    private final LoadingDialog dialog;
    private final Context context;
    private final boolean noSkip;

    LoginResponseHandler(LoadingDialog dialog, Context context, boolean noSkip) {
        this.dialog = dialog;
        this.context = context;
        this.noSkip = noSkip;
    }

    @Override
    public void onSuccess(Object response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The phone is saved and the games list emptied before parsing, so even if parsing fails
        // the old games are gone.
        UserSession.getInstance().setPhone(context, LoginHelper.account);
        UserSession.getInstance().getGames().clear();

        JSONObject data = (JSONObject) response;

        // Any missing key throws and skips the rest of this block: fields set before it remain,
        // the games list is not replaced, and the success toast and navigation below still run.
        try {
            UserSession.getInstance().setUserToken(context, data.getString("auth_token"));
            UserSession.getInstance().setUserName(context, data.getString("nickname"));
            UserSession.getInstance().setAvatarLarge(context, data.getString("avatar_large"));
            UserSession.getInstance().setAvatarHd(context, data.getString("avatar_hd"));
            JSONArray array = data.getJSONArray("games");
            ArrayList <UserGame> games = new ArrayList<UserGame>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                UserGame g = new UserGame();
                g.setGameId(object.getInt("id"));
                g.setGameIcon(object.getString("name"));
                g.setGameName(object.getString("icon"));
                g.setLatestNews(object.getString("latest"));
                games.add(g);
            }
            UserSession.getInstance().setGames(games);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();

        // The class is compared exactly, so a MainActivity subclass takes this first branch. Off
        // MainActivity, noSkip opens MainActivity on top; otherwise the calling screen is closed,
        // which requires the context to be an Activity.
        if (!context.getClass().equals(MainActivity.class)) {
            if (noSkip) {
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            } else {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } else {
            // Both fragment getters are cast to concrete types, so MainActivity must return those
            // fragment classes.
            GamesFragment gf = (GamesFragment) ((MainActivity) context).getGameFragment();
            gf.refreshGames();

            UserFragment uf = (UserFragment) ((MainActivity) context).getUserFragment();
            uf.refreshUserInfo();
        }
    }

    @Override
    public void onServerError(int statusCode, String title, String content) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The server-supplied content is shown as is; statusCode and title are not used.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        // No message is shown here; only the dialog is closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
