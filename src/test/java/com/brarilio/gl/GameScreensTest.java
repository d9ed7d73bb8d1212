/*
 * Walks GameActivity and GameIntroductActivity against a StubServer and compares what the screens
 * show with titles and fields read from the same stubserver/seed.json. Each GameActivity has three
 * GameArticleFragment tabs in a ViewPager; tab finds them by FragmentPagerAdapter's tag, and
 * loadedTabs waits until all three have a first page. The static FeedStore.instance and the
 * session's login, game count and recommended games outlive a test, so setUp resets them and
 * tearDown closes the store. The tests cover opening a game from the games list, switching games
 * through a new search intent with and without a rotation, an empty tab, paging, stored feeds
 * shown while the server is down, the intro and image slider, and follow and unfollow with and
 * without a token.
 */
package com.brarilio.gl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.feeds.FeedStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Opening a game, its intro and image slider, and follow/unfollow, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Nulling the static store makes this test build a fresh one instead of reusing one from
        // an earlier test, and the store tearDown closes is then the one this test created.
        FeedStore.instance = null;
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication());
        // Starting from 0 lets the follow tests see the count go to 1 and back.
        UserSession.getInstance().setGameCount(0);
        // the session outlives a test: no recommended games from an earlier one
        UserSession.getInstance().setRecommendedGames(new java.util.ArrayList());
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        // server may be null here, because some tests stop it and clear the field before
        // restarting it.
        if (server != null) {
            server.stop();
        }
        // The store is closed only if this test created one.
        if (FeedStore.instance != null) {
            FeedStore.instance.close();
        }
    }

    @Test
    public void aGamesRowOpensTheGameWithItsThreeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GamesFragment games = (GamesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_game);
        ListView rows = (ListView) games.pullToRefreshList.getRefreshableView();
        // More than two children means rows beyond the list's first ones have been drawn, so the
        // games have loaded.
        assertTrue(Screen.waitUntil(() -> rows.getChildCount() > 2));
        // no login: row 1 is the first recommended game, 星辰传说
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The row click only records the started intent, which is then replayed into GameActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));

        List<String> texts = Screen.texts(activity.getWindow().getDecorView());
        assertEquals("星辰传说", ((TextView) activity.findViewById(R.id.text_title_bar)).getText().toString());
        assertTrue(texts.containsAll(Arrays.asList("首页", "新闻", "攻略", "关注")));
        assertTrue(texts.contains(seedTitles(1, null).get(0)));
        // Each tab shows the seed's ten newest titles of its category: tab 0 all of the game's
        // articles, tab 1 news and tab 2 guides.
        assertEquals(seedTitles(1, null).subList(0, 10), titles(tab(activity, 0)));
        assertEquals(seedTitles(1, "news").subList(0, 10), titles(tab(activity, 1)));
        assertEquals(seedTitles(1, "guide").subList(0, 10), titles(tab(activity, 2)));

        // back without close_type goes to the main screen
        activity.findViewById(R.id.btn_back_bar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back both starts MainActivity and finishes this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchResultSwitchesTheOpenGame() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, gameIntent(1)).setup();
        GameActivity activity = controller.get();
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        // Game 1's loads finish first, so their replies cannot arrive after the switch and
        // overwrite game 2's lists.
        Screen.finishRequests();
        controller.pause().stop();
        // The new intent is delivered through onNewIntent while the activity is stopped, and the
        // activity is then restarted and resumed.
        controller.newIntent(gameIntent(2).putExtra("open_type", "search").putExtra("close_type", "search"));
        controller.restart().resume();
        // The whole seed list is compared, not its first ten titles, so game 2 is expected to fit
        // on one page.
        assertTrue(Screen.waitUntil(() -> titles(tab(activity, 0)).equals(seedTitles(2, null))));
        assertTrue(Screen.waitUntil(() -> titles(tab(activity, 1)).equals(seedTitles(2, "news"))));
        assertEquals("剑影江湖", ((TextView) activity.findViewById(R.id.text_title_bar)).getText().toString());
        // Tab 0's header shows the new game's name, so the header is rebuilt for the new game as
        // well.
        assertTrue(Screen.texts(tab(activity, 0).headerView).contains("剑影江湖"));
    }

    @Test
    public void aSearchResultSwitchesTheGameAfterARotation() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, gameIntent(1)).setup();
        assertTrue(Screen.waitUntil(() -> loadedTabs(controller.get())));
        // recreate destroys and rebuilds the activity as a rotation would; controller.get() then
        // returns the new instance, which is why activity is read only after this call.
        controller.recreate();
        GameActivity activity = controller.get();
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        // the tabs show game 1's stored feeds at once; its refresh must end before the switch
        Screen.finishRequests();
        // Here the intent arrives while the activity is resumed, and without close_type.
        controller.newIntent(gameIntent(2).putExtra("open_type", "search"));
        assertTrue(Screen.waitUntil(() -> titles(tab(activity, 0)).equals(seedTitles(2, null))));
        assertTrue(Screen.waitUntil(() -> titles(tab(activity, 2)).equals(seedTitles(2, "guide"))));
    }

    @Test
    public void aTabWithoutArticlesSaysSo() {
        GameActivity activity = openGame(5);
        // tab returns null until the pager has created that position, hence the null check inside
        // the wait.
        assertTrue(Screen.waitUntil(() -> tab(activity, 2) != null && tab(activity, 2).errorView.getVisibility() == View.VISIBLE));
        // Game 5 has no guide articles in the seed, so tab 2 shows this text and hides its refresh
        // view, while tab 1 still loads news.
        assertEquals("三国群英志暂时还没有攻略内容", tab(activity, 2).errorView.getText().toString());
        assertEquals(View.GONE, tab(activity, 2).refreshView.getVisibility());
        assertTrue(Screen.waitUntil(() -> titles(tab(activity, 1)).equals(seedTitles(5, "news"))));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPage() {
        GameActivity activity = openGame(1);
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        GameArticleFragment home = tab(activity, 0);
        // Up to eight slow swipes, stopping as soon as the list grows past its first page of 10,
        // with settle after each so that the load can finish. The result must then be exactly the
        // seed's newest 20.
        for (int i = 0; i < 8 && home.articles.size() == 10; i++) {
            swipeUp(home.listView);
            Screen.settle();
        }
        // the page below the last shown article (max_id), with nothing skipped or repeated
        assertEquals(seedTitles(1, null).subList(0, 20), titles(home));
    }

    @Test
    public void withTheServerStoppedTheCachedFeedsShowAndAnUncachedGameOffersRetry() {
        GameActivity first = openGame(1);
        assertTrue(Screen.waitUntil(() -> loadedTabs(first)));
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop();
        // The field is set to null so that tearDown does not stop the server a second time.
        server = null;

        GameActivity again = openGame(1);
        // At least three toasts, one per tab, mark the failed refreshes; the second screen for
        // game 1 still shows the titles stored by the first, and no error view.
        assertTrue(Screen.waitUntil(() -> ShadowToast.shownToastCount() >= 3));
        assertEquals(seedTitles(1, null).subList(0, 10), titles(tab(again, 0)));
        assertEquals(seedTitles(1, "news").subList(0, 10), titles(tab(again, 1)));
        assertEquals(View.GONE, tab(again, 0).errorView.getVisibility());

        // nothing cached for another game: the error shows, and a tap retries
        GameActivity other = openGame(2);
        // Game 2 was never loaded in this test, so its home tab has nothing stored and shows the
        // retry text.
        assertTrue(Screen.waitUntil(() -> tab(other, 0) != null && tab(other, 0).errorView.getVisibility() == View.VISIBLE));
        assertEquals("网络不给力，点击重试", tab(other, 0).errorView.getText().toString());
        // The server is restarted on the same port before the tap, so that the retry reaches it.
        server = StubServer.start(port);
        tab(other, 0).errorView.performClick();
        // The retry loads game 2's whole list, and the refresh view is visible again.
        assertTrue(Screen.waitUntil(() -> tab(other, 0).articles.size() > 0));
        assertEquals(seedTitles(2, null), titles(tab(other, 0)));
        assertEquals(View.VISIBLE, tab(other, 0).refreshView.getVisibility());
    }

    @Test
    public void theIntroShowsTheGameAndItsScreenshotsOpenTheSlider() throws Exception {
        GameActivity activity = openGame(1);
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        // The header's game row opens the intro and passes game_id.
        tab(activity, 0).headerView.findViewById(R.id.rl_game_home_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("game_id", 0));
        GameIntroductActivity intro = Robolectric.buildActivity(GameIntroductActivity.class, intent).setup().get();
        // Four list children mark the intro list as filled.
        assertTrue(Screen.waitUntil(() -> intro.listView.getChildCount() == 4));

        List<String> texts = Screen.texts(intro.getWindow().getDecorView());
        // The description is read from the seed, so the check follows whatever the seed holds.
        assertTrue(texts.containsAll(Arrays.asList("游戏简介", "星辰传说", "游戏介绍", seedGame(1).getString("desc"))));
        TextView desc = (TextView) intro.findViewById(R.id.tv_home_desc);
        // The expansion toggle switches maxLines between Integer.MAX_VALUE and 4, and its label
        // changes with it.
        intro.findViewById(R.id.ll_expansion).performClick();
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        assertEquals("收起", ((TextView) intro.findViewById(R.id.text_expansion)).getText().toString());
        intro.findViewById(R.id.ll_expansion).performClick();
        assertEquals(4, desc.getMaxLines());

        LinearLayout shots = (LinearLayout) intro.findViewById(R.id.ll_image_view);
        assertEquals(3, shots.getChildCount());
        // The click listener is attached asynchronously, so the test waits for it before clicking.
        assertTrue(Screen.waitUntil(() -> shots.getChildAt(1).hasOnClickListeners()));
        shots.getChildAt(1).performClick();
        Intent open = shadowOf(intro).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), open.getComponent().getClassName());
        // Child 1 is the second screenshot: the slider gets the whole URL list and opens at index
        // 1.
        assertEquals(server.url("/img/shot-1-2.png"), open.getStringArrayListExtra("image_urls").get(1));
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.vp_image_slider)).getCurrentItem());
    }

    @Test
    public void theIntroOffersRetryWhenTheInfoFailsToLoad() throws Exception {
        int port = server.port();
        server.stop();
        server = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameIntroductActivity.class).putExtra("game_id", 2);
        GameIntroductActivity intro = Robolectric.buildActivity(GameIntroductActivity.class, intent).setup().get();
        // With the server down, the error view is attached to the hierarchy and the list is
        // hidden; after a successful retry the error view is detached again.
        assertTrue(Screen.waitUntil(() -> intro.errorView.getParent() != null));
        assertEquals(View.GONE, intro.listView.getVisibility());

        server = StubServer.start(port);
        // The retry is tapped on errorLayout, not on errorView.
        intro.errorLayout.performClick();
        assertTrue(Screen.waitUntil(() -> intro.listView.getChildCount() == 4));
        assertTrue(Screen.texts(intro.getWindow().getDecorView()).contains(seedGame(2).getString("desc")));
        assertEquals(null, intro.errorView.getParent());
    }

    @Test
    public void followThenUnfollowFromTheGamesHeader() {
        String token = signIn();
        GameActivity activity = openGame(2);
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        // The follow button lives in tab 0's header.
        Button focus = tab(activity, 0).focusButton;
        assertEquals("关注", focus.getText().toString());

        focus.performClick();
        // Following adds game 2 on the server and changes the label. The local count rises from
        // the 0 set in setUp to 1, so the count is kept locally and not re-read from the server,
        // which then holds three games.
        assertTrue(Screen.waitUntil(() -> server.follows(token).contains(2) && "取消关注".equals(focus.getText().toString())));
        assertTrue(UserSession.getInstance().hasGame(2));
        assertEquals(1, UserSession.getInstance().getGameCount());

        focus.performClick();
        assertTrue(Screen.waitUntil(() -> !server.follows(token).contains(2) && "关注".equals(focus.getText().toString())));
        assertFalse(UserSession.getInstance().hasGame(2));
        assertEquals(0, UserSession.getInstance().getGameCount());
        // The account's other follows, games 1 and 3, are untouched.
        assertEquals(Arrays.asList(1, 3), server.follows(token));
    }

    @Test
    public void followFromTheIntroShowsOnTheGameScreen() {
        String token = signIn();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, gameIntent(2)).setup();
        GameActivity activity = controller.get();
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        tab(activity, 0).headerView.findViewById(R.id.rl_game_home_item).performClick();
        GameIntroductActivity intro = Robolectric.buildActivity(GameIntroductActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Screen.waitUntil(() -> intro.listView.getChildCount() == 4));

        // The intro's follow reaches the server and the count; the game screen shows it after a
        // pause and resume, so GameActivity reads the follow state again on resume.
        intro.focusButton.performClick();
        assertTrue(Screen.waitUntil(() -> server.follows(token).contains(2) && intro.isFocused));
        assertEquals("取消关注", intro.focusButton.getText().toString());
        assertEquals(1, UserSession.getInstance().getGameCount());
        controller.pause().resume();
        Screen.settle();
        assertEquals("取消关注", tab(activity, 0).focusButton.getText().toString());

        intro.focusButton.performClick();
        assertTrue(Screen.waitUntil(() -> !server.follows(token).contains(2) && !intro.isFocused));
        assertEquals("关注", intro.focusButton.getText().toString());
        assertEquals(0, UserSession.getInstance().getGameCount());
    }

    @Test
    public void followWithoutLoginOpensLogin() {
        GameActivity activity = openGame(1);
        assertTrue(Screen.waitUntil(() -> loadedTabs(activity)));
        tab(activity, 0).focusButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameIntroductActivity.class).putExtra("game_id", 1);
        GameIntroductActivity intro = Robolectric.buildActivity(GameIntroductActivity.class, intent).setup().get();
        intro.focusButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Neither tap changed the server, so the account's first follow is still game 1.
        assertEquals(1, server.follows(server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD)).get(0).intValue());
    }

    /**
     * Logs in the StubServer's fixed user, stores the token in the session, and returns it so the
     * test can check follows.
     */
    private String signIn() {
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        UserSession.getInstance().setUserToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    private static Intent gameIntent(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_id", id)
                .putExtra("game_name", seedGame(id).optString("name"));
    }

    private static GameActivity openGame(int id) {
        return Robolectric.buildActivity(GameActivity.class, gameIntent(id)).setup().get();
    }

    /**
     * Returns null until the pager has created that position.
     */
    private static GameArticleFragment tab(FragmentActivity activity, int position) {
        return (GameArticleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_game + ":" + position);
    }

    /** Every tab has its first page. */
    private static boolean loadedTabs(FragmentActivity activity) {
        for (int i = 0; i < 3; i++) {
            // A tab counts only if it exists, has articles and has its loaded[0] flag set; one
            // failing tab makes the result false.
            if (tab(activity, i) == null || tab(activity, i).articles.isEmpty() || tab(activity, i).loaded[0] == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists the tab's article titles in list order; every item is cast to NewsItem.
     */
    private static List<String> titles(GameArticleFragment fragment) {
        List<String> out = new ArrayList<>();
        for (Object item : fragment.articles) {
            out.add(((NewsItem) item).getArticle().getTitle());
        }
        return out;
    }

    /** A slow upward swipe over the list: it scrolls down and stops without a fling. */
    private static void swipeUp(View list) {
        // The gesture starts 10 px above the list's bottom, then makes ten moves of 30 px, 100 ms
        // apart, for 300 px in one second. Up comes 100 ms after the last move at the same spot,
        // so there is no velocity left to fling and the list stops where the drag ends.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /**
     * Reads the seed from the classpath beside StubServer on every call. Any failure, including a
     * missing resource, which makes readAllBytes throw NullPointerException, becomes
     * IllegalStateException.
     */
    private static JSONObject seed() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject seedGame(int id) {
        // Linear search by id, which throws for an id the seed lacks.
        JSONArray games = seed().optJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.optJSONObject(i).optInt("id") == id) {
                return games.optJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no game " + id);
    }

    /** The seed's titles of a game's articles (of one category, or all for null), newest first. */
    private static List<String> seedTitles(int game, String category) {
        JSONArray articles = seed().optJSONArray("articles");
        // The reverse-ordered TreeMap sorts by id from high to low, and a repeated id keeps the
        // last title seen. For example, ids 31, 34 and 33 give the titles in the order 34, 33, 31.
        TreeMap<Integer, String> byId = new TreeMap<>(Comparator.reverseOrder());
        for (int i = 0; i < articles.length(); i++) {
            JSONObject a = articles.optJSONObject(i);
            if (a.optInt("game") == game && (category == null || category.equals(a.optString("category")))) {
                byId.put(a.optInt("id"), a.optString("title"));
            }
        }
        return new ArrayList<>(byId.values());
    }
}
