/*
 * Lists the games a user follows and the recommended games in one pull-to-refresh list, each group
 * under its own header row. onActivityCreated seeds UserSession from JSON cached in the user_data
 * preferences, then keeps references to the session's two lists, which GamesAdapter reads to lay
 * out header and game rows. onResume calls refreshGames, which records the installed apps and
 * either starts a pull-to-refresh reload or just redraws the rows. requestGames posts a get_games
 * request with device and install data, and its callback is given this fragment. The static
 * shouldRefresh flag, which can be set from outside, forces the next reload.
 */
package com.brarilio.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.bootstrap.PackageUtils;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.TextViewTag;
import com.brarilio.gl.util.DeviceIdentifier;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesFragment extends Fragment
{
    /**
     * Static, so every instance shares it; onCreate sets it to true, which makes the first
     * onResume of a new fragment reload the list.
     */
    static boolean shouldRefresh = true;
    PullToRefreshListView pullToRefreshList;
    private ListView listView;
    GamesAdapter adapter;
    /**
     * These hold the UserSession list objects themselves, which refreshGames compares by reference
     * to notice that the session has been given a new list.
     */
    ArrayList recommendedGames, myGames;
    /**
     * Assigned only in refreshGames, and requestGames serialises it, so refreshGames has to run
     * before any request.
     */
    private JSONArray installedApps;
    SharedPreferences prefs;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.light_grey).cacheOnDisk(true).cacheInMemory(true).build();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        shouldRefresh = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view tree is built in code: a LinearLayout holding the pull-to-refresh list at full
        // width and height.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(getResources().getColor(R.color.light_grey));
        pullToRefreshList = new PullToRefreshListView(getActivity());
        pullToRefreshList.setBackgroundColor(getResources().getColor(R.color.normal_background));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(pullToRefreshList, params);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        prefs = this.getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        pullToRefreshList.startRefresh();
        pullToRefreshList.setOnRefreshListener(new GamesRefreshListener(this), 1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Styling goes on the inner ListView exposed by the pull-to-refresh wrapper, with 1px
        // dividers drawn in the background colour.
        listView = pullToRefreshList.getRefreshableView();
        listView.setBackgroundColor(getResources().getColor(R.color.normal_background));
        listView.setLayoutParams(params);
        listView.setDivider(getResources().getDrawable(R.color.normal_background));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(false);
        listView.setSmoothScrollbarEnabled(true);
        listView.setSelector(R.color.transparent);
        // Cached JSON is parsed into the session before the lists are read below. If a cached
        // string is not valid JSON, the exception is printed and the session keeps what it already
        // had.
        if (prefs.getString("user_games", null) != null) {
            try {
                UserSession.getInstance().setGames(
                        parseGames(new ArrayList(), new JSONArray(prefs.getString("user_games",
                                null))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (prefs.getString("recommended_games", null) != null) {
            try {
                UserSession.getInstance().setRecommendedGames(
                        parseGames(new ArrayList(), new JSONArray(prefs.getString(
                                "recommended_games", null))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        recommendedGames = UserSession.getInstance().getRecommendedGames();
        myGames = UserSession.getInstance().getGames();
        adapter = new GamesAdapter();
        listView.setAdapter(adapter);
        bindListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        com.d.a.b.a("GamesFragment");
        refreshGames();
    }

    public void refreshGames()
    {
        // Re-read on every resume, so the next request reports the apps installed right now.
        installedApps = PackageUtils.getUserApps(getActivity());
        // The list reloads only when the previous count is non-negative and differs from the
        // current one. For example, 3 before and 4 now scrolls to the top and refreshes; otherwise
        // only the rows are redrawn. shouldRefresh (true until a load succeeds) also reloads, and so
        // does a login, which gives the session a new list (logout cleared this one in place).
        if (shouldRefresh || myGames != UserSession.getInstance().getGames() || (myGames != null
                && UserSession.getInstance().getPreviousGameCount() >= 0
                && UserSession.getInstance().getGameCount() != UserSession.getInstance()
                        .getPreviousGameCount())) {
            listView.smoothScrollToPosition(0);
            pullToRefreshList.startRefresh();
        }
        else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        com.d.a.b.b("GamesFragment");
    }

    private void bindListeners()
    {
        listView.setOnItemClickListener(new GamesItemClickListener(this));
    }

    /**
     * version_code falls back to 0 if the package lookup throws. auth_token is added only when the
     * session has a token, so the request still goes out without a logged-in user.
     */
    public synchronized void requestGames()
    {
        ApiClient client = new ApiClient("POST", "get_games");
        int versionCode = 0;
        try {
            versionCode = this.getActivity().getPackageManager()
                    .getPackageInfo(this.getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.addParam("version_code", versionCode);
        client.addParam("uuid", DeviceIdentifier.getInstance().getDeviceToken(getActivity()));
        client.addParam("getui_client_id", PushManager.getInstance().getClientid(getActivity()));
        Log.d("xxx", " ---- client id =------- "
                + PushManager.getInstance().getClientid(getActivity()));
        client.addParam("installed_apps", installedApps.toString());
        if (UserSession.getInstance().getUserToken(getActivity()) != null) {
            client.addParam("auth_token", UserSession.getInstance().getUserToken(getActivity()));
        }
        client.send(new GamesLoadCallback(GamesFragment.this));
    }

    /**
     * Appends one UserGame per array element, in order, to the list passed in and returns that
     * same list. If a required key is missing, filling stops at the failing getter, but the game
     * is still added with the fields set so far; installed is read only when present.
     */
    ArrayList parseGames(ArrayList list, JSONArray array)
    {
        for (int i = 0; i < array.length(); i++) {
            UserGame game = new UserGame();
            try {
                JSONObject obj = array.getJSONObject(i);
                // buildGameView relies on this pairing: it loads getGameName as the image and
                // shows getGameIcon as the title, so both sides must change together.
                game.setGameIcon(obj.getString("name"));
                game.setGameName(obj.getString("icon"));
                game.setGameId(obj.getInt("id"));
                if (obj.has("installed")) {
                    game.setInstalled(obj.getBoolean("installed"));
                }
                game.setLatestNews(obj.getString("latest"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(game);
        }
        return list;
    }

    /**
     * Reuses a recycled view only when its tag is a HeaderHolder; otherwise it builds a new
     * TextView and tags it.
     */
    public View buildHeaderView(int position, View view, ViewGroup parent)
    {

        HeaderHolder holder;
        if (view != null && view.getTag().getClass().equals(HeaderHolder.class)) {
            holder = (HeaderHolder) view.getTag();
        }
        else {
            view = new TextView(getActivity());
            holder = new HeaderHolder();
            holder.titleView = (TextView) view;
            view.setTag(holder);
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
        holder.titleView.setPadding(padding, 0, 0, 0);
        holder.titleView.setLayoutParams(params);
        Resources res = getActivity().getResources();
        holder.titleView.setBackgroundColor(res.getColor(R.color.light_grey));
        // Row 0 reads my_focus when the user follows games and recommendations otherwise; the only
        // other header row is the second one, which always reads recommendations.
        if (position == 0) {
            if (myGames != null && myGames.size() != 0) {
                holder.titleView.setText(res.getString(R.string.my_focus));
            }
            else {
                holder.titleView.setText(res.getString(R.string.recommendations));
            }
        }
        else {
            holder.titleView.setText(res.getString(R.string.recommendations));
        }

        return holder.titleView;
    }

    public View buildGameView(int position, View view, ViewGroup parent)
    {
        GameItemHolder holder;
        if (view != null && view.getTag().getClass().equals(GameItemHolder.class)) {
            holder = (GameItemHolder) view.getTag();
        }
        else {
            view = getActivity().getLayoutInflater().inflate(R.layout.item_list_game,
                    parent, false);
            holder = new GameItemHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_game_name);
            holder.installedTag = (TextViewTag) view
                    .findViewById(R.id.tv_game_user_installed);
            holder.newsText = (TextView) view.findViewById(R.id.tv_game_news);
            holder.icon = (ImageView) view.findViewById(R.id.iv_game_icon);
            holder.imageLoader = ImageLoaderHolder.getImageLoader(getActivity());
            view.setTag(holder);
        }
        UserGame game;
        // Example with 2 followed and 3 recommended games: row 0 is a header, rows 1 and 2 are
        // get(0) and get(1) of myGames, row 3 is a header, and rows 4 to 6 are recommended, so row
        // 4 gives recommendedGames.get(4 - 2 - 2) = get(0). Without followed games, row 0 is the
        // only header and row n maps to get(n - 1).
        if (myGames != null && myGames.size() != 0) {
            // A position equal to size + 1 is the second header, which getView never sends here,
            // so this branch only sees followed-game rows.
            if (position <= myGames.size() + 1) {
                game = (UserGame) myGames.get(position - 1);
            }
            else {
                game = (UserGame) recommendedGames.get(position - 2 - myGames.size());
            }
        }
        else {
            game = (UserGame) recommendedGames.get(position - 1);
        }
        // The tag follows isInstalled, which parseGames fills from the optional "installed" key.
        if (game.isInstalled()) {
            holder.installedTag.setVisibility(View.VISIBLE);
        }
        else {
            holder.installedTag.setVisibility(View.GONE);
        }

        holder.imageLoader.displayImage(game.getGameName(), holder.icon, imageOptions);
        holder.name.setText(game.getGameIcon());
        holder.newsText.setText(game.getLatestNews());
        return view;
    }

    /**
     * Lets code outside the fragment force or cancel the reload on the next refreshGames.
     */
    public static void setShouldRefresh(boolean refresh)
    {
        shouldRefresh = refresh;
    }

    /**
     * Holds one game row's child views as that row's tag, so a recycled row skips findViewById.
     */
    private class GameItemHolder
    {
        private TextView name;
        private TextViewTag installedTag;
        private TextView newsText;
        private ImageView icon;
        private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    }

    private class HeaderHolder
    {
        private TextView titleView;
    }

    class GamesAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Each non-empty group adds its size plus one header row: 2 followed and 3 recommended
            // give 3 + 4 = 7 rows, and two null or empty lists give 0.
            int myGamesCount = 0, recommendCount = 0;

            if (myGames != null && myGames.size() != 0) {
                myGamesCount = myGames.size() + 1;
            }

            if (recommendedGames != null && recommendedGames.size() != 0) {
                recommendCount = recommendedGames.size() + 1;
            }
            return myGamesCount + recommendCount;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            if (getItemViewType(position) == 0) {
                return buildHeaderView(position, view, parent);
            }
            return buildGameView(position, view, parent);
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Header rows are disabled, so item clicks only arrive for game rows.
            return getItemViewType(position) != 0;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 0 (header) is row 0 and, when followed games exist, the row right after the
            // last of them.
            if (position == 0
                    || (myGames != null && myGames.size() != 0 && position == myGames.size() + 1)) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getViewTypeCount()
        {
            // Two types keep recycled header and game rows apart, so each build method mostly gets
            // back a view of its own kind.
            return 2;
        }
    }

}
