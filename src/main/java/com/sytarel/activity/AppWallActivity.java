/*
 * Shows a list of recommended games from a get_game_folder request, then keeps each visible row's
 * button and progress in step with install and download state. initialize wires the list and sends
 * the request, and AppWallLoadCallback fills recommendedGames and the adapter.
 * AppWallStatusUpdater, posted from onResume, re-posts itself every second while running is true,
 * and onPause clears that flag.
 */
package com.sytarel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sytarel.AppUtils;
import com.sytarel.Downloader;
import com.sytarel.style.ScreenMetrics;
import com.sytarel.support.AppManager;
import com.sytarel.support.DeviceIdHelper;
import com.sytarel.support.RequestManager;
import com.sytarel.ui.appwall.AppItemView;
import com.sytarel.ui.appwall.GameListLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWallActivity extends Activity {

    AppManager installedAppManager;
    Handler handler;
    /**
     * Gate for the once-a-second status loop; the updater stops re-posting itself once it reads
     * false.
     */
    boolean running;

    ListView gameList;
    RelativeLayout progressLayout;
    private GameListLayout wallView;

    String logTag = "LOG";

    // 下载器
    Downloader downloader;
    JSONArray recommendedGames;     // 推荐的游戏

    private Dialog dialog;

    /**
     * Inclusive range of rows the updater refreshes; while both stay 0, only row 0 is touched.
     */
    int firstVisibleIndex = 0;
    int lastVisibleIndex = 0;

    private DisplayMetrics displayMetrics;
    private ScreenMetrics layoutMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Build out the layout
        wallView = new GameListLayout(this);
        setContentView(wallView);

        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler on each resume; the updater re-posts through activity.handler, so later
        // ticks go to the newest one.
        handler = new Handler();
        running = true;
        handler.post(new AppWallStatusUpdater(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initialize() {
        installedAppManager = AppManager.getInstance(getApplicationContext());
        // Loads installed apps once so the first status pass can already spot installed games.
        installedAppManager.loadUserApps();

        downloader = Downloader.getInstance(getApplicationContext());

        running = true;

        displayMetrics =getResources().getDisplayMetrics();
        layoutMetrics = ScreenMetrics.getInstance(displayMetrics);

        gameList = wallView.getLv_games();
        gameList.setOnScrollListener(new AppWallScrollListener(this));

        progressLayout = wallView.getRl_progress();

        // Row views read these static values, so they are set before the request whose callback
        // builds the adapter.
        AppItemView.setLayoutValues(layoutMetrics);
        AppItemView.setDisplayMetrics(displayMetrics);

        RequestManager request = new RequestManager(getApplicationContext(), "POST", "get_game_folder");
        // apps stays empty, so installed_apps is sent as the string [].
        JSONArray apps = new JSONArray();
        request.addParam("uuid", DeviceIdHelper.getInstance().getDeviceHash(getApplicationContext()));
        request.addParam("installed_apps", apps.toString());
        request.addIntParam("sdk_ver", 5);

        request.send(new AppWallLoadCallback(this));
    }

    /**
     * Only called from AppWallItemClickListener, which the load callback attaches after setting
     * recommendedGames, so pos indexes a filled array; the dialog is kept so onPause can dismiss
     * it.
     */
    final void showAppDialog(int pos, AppItemView layout) {
        try {
            JSONObject app = recommendedGames.getJSONObject(pos);
            dialog = AppUtils.showAppDialog(app, this, layout);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
