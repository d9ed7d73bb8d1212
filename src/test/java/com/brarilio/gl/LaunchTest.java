/*
 * Robolectric tests that launch MainActivity against a StubServer started fresh for each test and
 * read back the rows of its games list. setUp logs the shared UserSession out and empties its game
 * lists, so every launch begins with nothing cached. launch builds the activity and blocks until
 * the list has the expected number of child rows, and list and pullView reach the list inside
 * GamesFragment's pull-to-refresh view. Tests that need a user call logIn before launch, because
 * the token must already be in preferences when the activity is created. tearDown calls
 * Screen.finishRequests before stopping the server.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sytarel.Sytarel;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.util.DeviceIdentifier;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

/** The games tab of MainActivity, its pull to refresh and a tap on a game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LaunchTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the image cache goes to external storage, not into the working directory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // UserSession is a singleton, so its login and game lists are cleared here to keep one
        // test's state out of the next.
        UserSession.getInstance().logout(app);
        UserSession.getInstance().setGames(new ArrayList());
        UserSession.getInstance().setRecommendedGames(new ArrayList());
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /** Logs the seed's phone user (follows games 1 and 3) in, as a login leaves it. */
    private void logIn() {
        // The token comes from the stub server's login, so it is one that server accepts. commit
        // writes synchronously, so the preferences are in place before any activity is built.
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        app.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("user_token", token).putString("user_name", "小鱼儿").commit();
    }

    private ActivityController<MainActivity> launch(int rows) {
        // setup() runs the activity through create, start and resume. waitUntil returns whether
        // the condition came true, and the caller asserts it. getChildCount counts only the rows
        // laid out on screen, so the expected count depends on the h800dp screen height set in
        // @Config.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = list(controller.get());
        assertTrue(Screen.waitUntil(() -> list.getChildCount() == rows));
        return controller;
    }

    private static PullToRefreshListView pullView(MainActivity activity) {
        // getGameFragment is cast to GamesFragment to reach its pullToRefreshList field.
        return ((GamesFragment) activity.getGameFragment()).pullToRefreshList;
    }

    private static ListView list(MainActivity activity) {
        return pullView(activity).getRefreshableView();
    }

    @Test
    public void launchShowsFollowedThenRecommendedGames() {
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        logIn();

        // Logged in, the 7 rows are a header, followed games 1 and 3, a second header and three
        // recommended games. Screen.texts reads every text of every row in order, which is why the
        // expected list holds 13 strings.
        ListView list = list(launch(7).get());

        assertEquals(Arrays.asList(
                "我的关注",
                "星辰传说", "星辰传说新版本“流星雨”今日上线",
                "萌宠大作战", "萌宠大作战宠物进化路线",
                "热门推荐",
                "剑影江湖", "已安装", "剑影江湖周年庆活动汇总",
                "极速飞车", "极速飞车漂移技巧详解",
                "三国群英志", "三国群英志公测定档"), Screen.texts(list));
    }

    @Test
    public void anInstalledAppWithAStyledLabelStillLaunches() {
        SpannableString label = new SpannableString("剑影江湖");
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
        // The label is a SpannableString with bold on its first two characters, so the
        // installed-app check has to work with a styled CharSequence and not only a plain String.
        Sytarel.install("com.example.jianying", label, 0);

        assertTrue(Screen.texts(list(launch(6).get())).contains("已安装"));
    }

    /** DeviceIdentifier: the games request's device token stays when the Wi-Fi address changes. */
    @Test
    public void theDeviceTokenOutlivesANewWifiAddress() throws Exception {
        // The same WifiInfo is given a MAC and an IP address, and only the IP changes before the
        // second call. The info is set on the WifiManager again so the new address is what the
        // manager reports.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("8c:3a:e3:12:34:56");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        String token = DeviceIdentifier.getInstance().getDeviceToken(app);

        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals(token, DeviceIdentifier.getInstance().getDeviceToken(app));
    }

    @Test
    public void pullRequestsAgainAndShowsTheServersChange() {
        MainActivity activity = launch(6).get();
        ListView list = list(activity);
        // The article for game 3 is added after the first load, so only a refresh can bring it in.
        server.addArticle(3, "news", "萌宠大作战新宠物“小火龙”登场");

        PullToRefreshListView pull = pullView(activity);
        // One gesture with a single down time: DOWN at y=20, then MOVEs to 60, 300 and 400 at 20
        // ms steps, and UP at y=400 after 100 ms, all at x=100, which drags the list 380 px
        // downward.
        long down = SystemClock.uptimeMillis();
        float[] ys = { 20, 60, 300, 400 };
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 400, 0));

        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("萌宠大作战新宠物“小火龙”登场")));
        // After the refresh, game 3's row shows the new headline and the old one is gone, so a row
        // holds only one headline.
        assertFalse(Screen.texts(list).contains("萌宠大作战宠物进化路线"));
    }

    @Test
    public void comingBackReloadsOnlyWhenAskedOrTheFollowCountChanged() {
        ActivityController<MainActivity> controller = launch(6);
        ListView list = list(controller.get());
        server.addArticle(1, "news", "星辰传说资料片公布");

        controller.pause().resume();
        // settle lets pending work run, so the missing headline shows that a plain pause and
        // resume did not reload the list.
        Screen.settle();
        assertFalse(Screen.texts(list).contains("星辰传说资料片公布"));

        // a sign-up asks for it
        GamesFragment.setShouldRefresh(true);
        controller.pause().resume();
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("星辰传说资料片公布")));

        // a follow elsewhere counts one more game
        server.addArticle(2, "news", "剑影江湖新版本前瞻");
        // Raising the session's game count by one makes the next resume reload, even though the
        // refresh flag is not set.
        UserSession.getInstance().setGameCount(UserSession.getInstance().getGameCount() + 1);
        controller.pause().resume();
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("剑影江湖新版本前瞻")));
    }

    @Test
    public void tapOnAGameStartsItsGameScreen() {
        logIn();
        MainActivity activity = launch(7).get();
        ListView list = list(activity);

        // rows: header, 2 followed games, header, then 剑影江湖 (2), 极速飞车 (4)
        list.performItemClick(list.getChildAt(5), 5, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("game_id", 0));
        assertEquals("极速飞车", started.getStringExtra("game_name"));
    }

    @Test
    public void withoutTheServerTheLastListsShowAndTheRefreshStops() {
        logIn();
        // The first launch loads the lists while the server is up, so they are cached before the
        // API base is moved.
        launch(7);
        // Port 1 on the loopback address makes every later request fail.
        System.setProperty("gl.api.base", "http://127.0.0.1:1/api/");

        MainActivity activity = launch(7).get();

        assertTrue(Screen.texts(list(activity)).containsAll(Arrays.asList("我的关注", "萌宠大作战", "三国群英志")));
        // The header falling back to its pull hint shows that the failed refresh ended instead of
        // spinning.
        assertTrue(Screen.waitUntil(() -> Screen.texts(pullView(activity)).contains("下拉可以刷新")));
    }
}
