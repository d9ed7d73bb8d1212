/*
 * Covers the settings screens and the account tab against a StubServer, with external storage
 * reported as mounted. Screens are reached the way a user reaches them: a row is tapped and the
 * intent it records is launched. They are then checked through stored state, namely FeedStore
 * rows, the "push_sdk" preferences and UserSession's token, as well as through on-screen text. The
 * notification test rebuilds NotifyActivity from the same intent, which shows that its switches
 * are read back from what was stored.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarilio.gl.bootstrap.ShareInitializer;
import com.brarilio.gl.data.NewsItem;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.feeds.FeedStore;
import com.brarilio.gl.ui.MyToggleButton;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings: clear cache, the notification switches and log out; and UserPostActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /** Opens the launcher's account tab, taps one of its rows and returns the screen that row starts. */
    private static Intent accountRow(ActivityController<MainActivity> main, int row) {
        main.get().findViewById(R.id.rb_user_tab).performClick();
        // Switching tabs posts work to the looper, and running it makes sure the row exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(row).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void clearCacheEmptiesTheStoredFeeds() throws Exception {
        // Clearing the singleton makes getInstance build a store for this test's application
        // instead of reusing one left by an earlier test.
        FeedStore.instance = null;
        NewsItem item = new NewsItem();
        item.setCategory("guide");
        item.setFeedId("5");
        item.setSummary("video");
        item.parse(new JSONObject("{\"title\":\"攻略\"}"), "video");
        ArrayList<NewsItem> feeds = new ArrayList<>();
        feeds.add(item);
        // The feed is stored under page 1 and category "guide", the same pair that is queried
        // before and after the clear.
        FeedStore.getInstance(app).insertFeeds(feeds, 1);
        assertEquals(1, FeedStore.getInstance(app).queryFeeds(1, "guide").size());

        Intent set = accountRow(Robolectric.buildActivity(MainActivity.class).setup(), R.id.rl_user_info_set);
        Activity settings = Robolectric.buildActivity(SetActivity.class, set).setup().get();
        settings.findViewById(R.id.tv_set_clear_memory).performClick();

        assertEquals(0, FeedStore.getInstance(app).queryFeeds(1, "guide").size());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchesDriveThePushServiceAndAreShownAgain() {
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.tv_set_notify).performClick();
        Intent notify = shadowOf(settings).getNextStartedActivity();
        SharedPreferences push = app.getSharedPreferences("push_sdk", 0);

        Activity screen = Robolectric.buildActivity(NotifyActivity.class, notify).setup().get();
        MyToggleButton gljl = screen.findViewById(R.id.toggle_btn_gljl);
        MyToggleButton quiet = screen.findViewById(R.id.toggle_btn_ignore);
        // These are the states expected on a first open: pushes on and quiet hours off.
        assertTrue(gljl.getState());
        assertFalse(quiet.getState());
        quiet.performClick();
        // Turning quiet hours on writes its start and length into the push preferences straight
        // away.
        assertEquals(23, push.getInt("silent_begin", -1));
        assertEquals(9, push.getInt("silent_duration", -1));
        gljl.performClick();
        assertFalse(push.getBoolean("push_on", true));
        // Switching pushes off also switches quiet hours off, and the rebuilt screen below shows
        // it disabled as well.
        assertFalse(quiet.getState());

        // This new screen has only the stored values to go on, so it proves they are read back.
        screen = Robolectric.buildActivity(NotifyActivity.class, notify).setup().get();
        gljl = screen.findViewById(R.id.toggle_btn_gljl);
        quiet = screen.findViewById(R.id.toggle_btn_ignore);
        assertFalse(gljl.getState());
        assertFalse(quiet.getState());
        assertFalse(quiet.isEnabled());
        gljl.performClick();
        assertTrue(push.getBoolean("push_on", false));
        assertTrue(quiet.isEnabled());
        // With pushes on again, quiet hours can be switched on, and the last screen finds both on.
        quiet.performClick();

        screen = Robolectric.buildActivity(NotifyActivity.class, notify).setup().get();
        assertTrue(((MyToggleButton) screen.findViewById(R.id.toggle_btn_gljl)).getState());
        assertTrue(((MyToggleButton) screen.findViewById(R.id.toggle_btn_ignore)).getState());
    }

    @Test
    public void logOutEndsTheSessionAndTheAccountTabOffersLogin() {
        // A token issued by the server makes the session logged in before the launcher is built.
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        UserSession.getInstance().setUserToken(app, token);
        UserSession.getInstance().setUserName(app, "攻略达人");
        ShareInitializer.initShareSdk(app);
        Platform wechat = ShareSDK.getPlatform(app, Wechat.NAME);
        wechat.showUser(null);
        // Waiting until the platform counts as valid ensures that isValid turning false after log
        // out comes from the log out itself.
        assertTrue(Screen.waitUntil(wechat::isValid));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent profile = accountRow(main, R.id.rl_user_info);
        assertTrue(Screen.texts(main.get().getUserFragment().getView()).contains("攻略达人"));
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The launcher is paused while the profile screen is open, so the resume below refreshes
        // the account tab the way returning to it would.
        main.pause();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        info.findViewById(R.id.btn_log_out).performClick();

        assertTrue(info.isFinishing());
        assertNull(UserSession.getInstance().getUserToken(app));
        assertFalse(wechat.isValid());
        main.resume();
        assertTrue(Screen.texts(main.get().getUserFragment().getView()).contains("立即登录"));
    }

    @Test
    public void userPostScreenOpens() {
        Activity post = Robolectric.buildActivity(UserPostActivity.class).setup().get();
        assertTrue(Screen.texts(post.getWindow().getDecorView()).contains(post.getString(R.string.title_activity_user_post)));
    }
}
