/*
 * Builds a floating panel whose two pagers hold four-column grids of installed and recommended
 * games. The view tree is rebuilt on every onStart from cached preferences and removed in onStop,
 * and each start also sends the installed app list in a fresh get_game_folder request. Page grids
 * get their data through static setters on the adapter classes, so those setters run before the
 * pages are built. GameFolderStatusUpdater, posted from onResume and stopped when onPause clears
 * running, redraws the current recommendation page's download state once a second.
 */
package com.sytarel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarel.AppUtils;
import com.sytarel.Downloader;
import com.sytarel.StatReporter;
import com.sytarel.adapter.GameFolderAdapter;
import com.sytarel.adapter.GameFolderGridAdapter;
import com.sytarel.adapter.ItemPagerAdapter;
import com.sytarel.adapter.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytarel.style.ColorPalette;
import com.sytarel.style.ScreenMetrics;
import com.sytarel.support.AppManager;
import com.sytarel.support.DeviceIdHelper;
import com.sytarel.support.ImageConfig;
import com.sytarel.support.JsonUtils;
import com.sytarel.support.RequestManager;
import com.sytarel.ui.gamefolder.GameFolderContentView;
import com.sytarel.ui.gamefolder.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-styled folder with two paged sections. "My games" holds installed games in 4 columns, 8
 * per page. "You may like" holds recommended games, 4 per page. Both lists are read from the
 * "sytarel_games" preferences, and a get_game_folder request is sent on every start.
 */
@SuppressWarnings({"ResourceType", "unchecked"})
public class GameFolderActivity extends Activity {

    // 总布局
    private RelativeLayout rootLayout = null;
    // 文件夹内容
    private GameFolderContentView folderView = null;
    View contentLayout = null;

    // 我的游戏标题
    private TextView myGamesTitle = null;
    // 我的游戏
    ViewPager myGamesPager = null;
    // 页码布局
    private LinearLayout pageIndicatorLayout = null;

    // 页码标识
    PageIndicator pageIndicator = null;
    // 提示信息
    TextView noGamesText = null;

    // 进度条
    View progressLayout = null;

    // 你可能喜欢
    TextView nextText = null;
    // 头部
    private RelativeLayout recommendLayout = null;
    // 推荐的游戏
    ViewPager recommendPager = null;

    // 工具辅助
    SharedPreferences prefs = null;
    // 缓存
    private ImageLoader imageLoader;

    private DisplayMetrics displayMetrics;
    ScreenMetrics layoutMetrics;
    Handler handler;
    // Checked by the status updater on each tick; false stops its self re-posting.
    boolean running = false;

    // One GridView per page for each pager, rebuilt on every initViews.
    ArrayList myGamePages = null;
    ArrayList recommendPages = null;

    // Parsed from the recommended_games preference; the field survives stop and start, so it keeps
    // the earlier list when the preference is absent.
    JSONArray recommendedGames = null;
    JSONArray recommendedArray = null;

    ArrayList installedGames;   // 本机安装的游戏
    ArrayList installedGameIds = null;

    AppManager appManager;
    Downloader downloadManager;

    // After each recommend build this refers to GameFolderGridAdapter.viewCache; the status
    // updater looks views up here by overall game index.
    HashMap recommendViews = new HashMap();

    // 对应本应用的弹出框
    Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 让activity为对话框形式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, with no dimming of what lies behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(ColorPalette.transparent));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The title feature was requested above, before setContentView below, as the framework
        // requires.
        super.onCreate(savedInstanceState);
        loadPreferences();

        displayMetrics = getResources().getDisplayMetrics();
        downloadManager = Downloader.getInstance(getApplicationContext());
        appManager = AppManager.getInstance(getApplicationContext());

        rootLayout = new RelativeLayout(this);

        layoutMetrics = ScreenMetrics.getInstance(displayMetrics);
        imageLoader = ImageConfig.imageLoader(getApplicationContext());
        GameFolderGridAdapter.setImageLoader(imageLoader);

        // Only the empty root is set here; initViews adds its children on each onStart.
        setContentView(rootLayout);
    }

    @Override
    protected void onStart() {
        // 汇报应用列表展示
        StatReporter.getInstance().reportWithAd(getApplicationContext(), "game_folder", "folder_show", null);
        // Views are built from cached data before the fresh request is sent.
        initViews();
        reportInstalledApps();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The Handler is kept across resumes; only the first resume creates it.
        if (handler == null) {
            handler = new Handler();
        }

        running = true;
        handler.post(new GameFolderStatusUpdater(this));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        running = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the folder view so the next onStart adds a freshly built one instead of stacking
        // a second.
        rootLayout.removeAllViews();
    }

    private void initViews() {
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 构建组件
        folderView = new GameFolderContentView(GameFolderActivity.this, displayMetrics);
        pageIndicator = folderView.getPageIndicator();
        progressLayout = folderView.getLl_progress();
        contentLayout = folderView.getLl_content();
        myGamesPager = folderView.getLl_myGames_vpGames();
        noGamesText = folderView.getLl_myGames_tvNoGames();
        myGamesPager.setOnPageChangeListener(new MyGamesPageListener(this));

        recommendPager = folderView.getVp_recommandGames();
        // Keeps up to two pages on either side of the current one built.
        recommendPager.setOffscreenPageLimit(2);
        recommendPager.setOnPageChangeListener(new RecommendPageListener(this));

        nextText = folderView.getRl_youlike_tvnext();
        nextText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextText.setOnTouchListener(new RecommendNextTouchListener(this));

        rootLayout.addView(folderView, rootParams);

        myGamesTitle = folderView.getLl_myGames_tvGames();
        pageIndicatorLayout = folderView.getLl_pageIndicator();
        recommendLayout = folderView.getRl_youlike();

        // The loading view stays up unless both cached lists load below.
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        adjustLayoutSizes();

        String installedAppsData = prefs.getString("installed_games", null);
        installedGameIds = JsonUtils.parseAppList(installedAppsData);
        // With no parsed installed_games list this section is skipped, and the method later
        // returns with the loading view still up.
        if (installedGameIds != null) {
            this.installedGames = appManager.filterSelected(installedGameIds);

            // Static adapter state must be in place before buildMyGamePages creates the per-page
            // adapters.
            GameFolderAdapter.setContext(this);
            GameFolderAdapter.setApps(installedGames);
            GameFolderAdapter.setScreenMetrics(layoutMetrics);
            buildMyGamePages();
            ItemPagerAdapter.setApps(myGamePages);
            // The indicator count matches the page count and starts on page 0.
            pageIndicator.setmCount(myGamePages.size());
            myGamesPager.setAdapter(new ItemPagerAdapter());
            pageIndicator.setmCurrent(0);
        }

        String recommendedGamesData;
        try {
            // A malformed stored string throws here; the empty catch leaves the loading view
            // visible.
            recommendedGamesData = prefs.getString("recommended_games", null);
            if (recommendedGamesData != null) {
                this.recommendedGames = new JSONArray(recommendedGamesData);
            }
            // Checks the field, not the fresh parse, so a list from an earlier start is reused
            // when the preference is gone.
            if (recommendedGames != null) {
                GameFolderGridAdapter.setItems(recommendedGames);
                GameFolderGridAdapter.setContext(this);
                GameFolderGridAdapter.setScreenMetrics(layoutMetrics);
                buildRecommendPages();
                ViewPagerAdapter.setApps(recommendPages);
                recommendPager.setAdapter(new ViewPagerAdapter());
            }

            // Content replaces the loading view only when both lists are present.
            if (installedGameIds == null || recommendedGames == null)
                return;

            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) { }
    }

    /**
     * 调用接口，汇报本机安装的应用，以便于获取到推荐的应用
     */
    private void reportInstalledApps() {
        RequestManager request = new RequestManager(getApplicationContext(),
                "POST", "get_game_folder");
        JSONArray apps = new JSONArray();

        // Each user app becomes an object with its label and package name; if a put fails, the
        // partial object is still appended.
        ArrayList<PackageInfo> sysApps = appManager.loadUserApps();
        for (int i = 0; i < sysApps.size(); i++) {
            JSONObject each = new JSONObject();
            PackageInfo p = sysApps.get(i);
            String packageName = "";
            try {
                each.put("name", (String) p.applicationInfo.loadLabel(getPackageManager()));
                packageName = p.applicationInfo.packageName;
                each.put("package_name", packageName);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            apps.put(each);
        }

        request.addParam("uuid", DeviceIdHelper.getInstance().getDeviceHash(getApplicationContext()));
        request.addParam("installed_apps", apps.toString());
        request.addIntParam("sdk_ver", 5);

        request.send(new GameFolderLoadCallback(this));
    }

    /**
     * 创建本应用对应的页面
     */
    final void buildMyGamePages() {
        myGamePages = new ArrayList();
        // Page count comes from AppUtils.divideRoundUp with eight games per page, and each page
        // gets its own GridView.
        int totalPages = AppUtils.divideRoundUp(installedGames.size(), 8);
        for (int i = 0; i < totalPages; i++) {
            myGamePages.add(createMyGamePage(i));
        }
    }

    /**
     * 创建对应本应用的某一页
     * @param page 第几页
     * @return GridView 本应用对应的一页
     */
    final GridView createMyGamePage(int page) {
        GridView gameGrid = new GridView(GameFolderActivity.this);
        // An empty ColorDrawable is transparent, which hides the press highlight.
        gameGrid.setSelector(new ColorDrawable());
        gameGrid.setNumColumns(4);
        gameGrid.setHorizontalSpacing(layoutMetrics.getGap());
        gameGrid.setVerticalSpacing(layoutMetrics.getPadding());
        gameGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gameGrid.setOverScrollMode(View.OVER_SCROLL_NEVER); // 取消边缘有蓝色渐变的效果
        // The adapter and the click listener each receive the page number, tying each cell to its
        // page.
        gameGrid.setAdapter(new GameFolderAdapter(page, gameGrid));
        gameGrid.setOnItemClickListener(new MyGameItemClickListener(this, page));

        return gameGrid;
    }

    final void buildRecommendPages() {

        // Empties the shared cache before the new pages are built.
        if (GameFolderGridAdapter.viewCache != null) {
            GameFolderGridAdapter.viewCache.clear();
        }

        this.recommendPages = new ArrayList();
        int total = AppUtils.divideRoundUp(recommendedGames.length(), 4);

        for (int i = 0; i < total; i++) {
            recommendPages.add(createRecommendPage(i));
        }

        // The same map object, not a copy, so the status updater sees what the grid adapters store
        // there; if viewCache is null this becomes null and the updater skips its pass.
        this.recommendViews = GameFolderGridAdapter.viewCache;
    }

    /**
     * 创建下载推荐的某一页
     * @param page 第几页
     * @return GridView 下载推荐的一页
     */
    final GridView createRecommendPage(int page) {
        GridView gameGrid = new GridView(GameFolderActivity.this);
        gameGrid.setNumColumns(4);
        gameGrid.setSelector(new ColorDrawable());
        gameGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gameGrid.setHorizontalSpacing(layoutMetrics.getGap());
        gameGrid.setVerticalSpacing(layoutMetrics.getPadding());
        gameGrid.setOverScrollMode(View.OVER_SCROLL_NEVER); // 取消边缘有蓝色渐变的效果
        gameGrid.setAdapter(new GameFolderGridAdapter(page, gameGrid));
        gameGrid.setOnItemClickListener(new RecommendItemClickListener(this, page));

        return gameGrid;
    }

    /**
     * 加载本地保存的应用信息
     */
    private void loadPreferences() {
        // Private preferences on the application context; initViews reads both cached lists from
        // here.
        prefs = getApplicationContext().getSharedPreferences("sytarel_games", Context.MODE_PRIVATE);
    }

    private void adjustLayoutSizes() {
        // Every spacing below is a fraction of unitHeight; with unitHeight 90 the padding and
        // margins are 30, the titles 60, the indicator 6 and the page margins 18.
        int unitHeight = layoutMetrics.getUnitHeight();

        folderView.setPadding(unitHeight/3, unitHeight/3, unitHeight/3, unitHeight/3);

        ViewGroup.LayoutParams titleParams = myGamesTitle.getLayoutParams();
        titleParams.height = unitHeight * 2/3;
        myGamesTitle.setLayoutParams(titleParams);

        ViewGroup.LayoutParams youLikeParams = recommendLayout.getLayoutParams();
        youLikeParams.height = unitHeight * 2/3;
        recommendLayout.setLayoutParams(youLikeParams);

        LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) pageIndicatorLayout.getLayoutParams();
        indicatorLayoutParams.setMargins(0, unitHeight/3, 0, unitHeight/3);
        pageIndicatorLayout.setLayoutParams(indicatorLayoutParams);

        ViewGroup.LayoutParams indicatorParams = pageIndicator.getLayoutParams();
        indicatorParams.height = unitHeight/15;
        pageIndicator.setLayoutParams(indicatorParams);

        ViewGroup.LayoutParams mediumParams = myGamesPager.getLayoutParams();
        // Installed pages are two cells tall plus one row gap; the recommend pager below is one
        // cell tall.
        mediumParams.height = layoutMetrics.getMediumWidth() * 2 + layoutMetrics.getPadding();
        mediumParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        myGamesPager.setLayoutParams(mediumParams);
        myGamesPager.setPageMargin(unitHeight/5);

        ViewGroup.LayoutParams smallParams = recommendPager.getLayoutParams();
        smallParams.height = layoutMetrics.getMediumWidth();
        recommendPager.setLayoutParams(smallParams);
        recommendPager.setPageMargin(unitHeight/5);

        // Not null, because setContentView in onCreate gave the root its layout params.
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        // 90% of the screen width, e.g. 972 px on a 1080 px screen.
        rootParams.width = (int)(displayMetrics.widthPixels * 0.9);
        // The height sums the parts; unitHeight * 4/3 covers the folder's top and bottom padding
        // plus the indicator's two margins, each unitHeight/3.
        rootParams.height = smallParams.height
                + mediumParams.height
                + unitHeight * 4/3
                + indicatorParams.height
                + youLikeParams.height
                + titleParams.height;
        rootLayout.setLayoutParams(rootParams);
    }
}
