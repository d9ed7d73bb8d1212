/*
 * Starts MainActivity against a StubServer with the shared UserSession logged out and its games
 * cleared, then taps the bottom radio buttons and checks which fragment view is visible. One test
 * stores a token and name in the user_data preferences first, so the account tab shows the
 * signed-in name and its entries. The other has no token, so the account tab offers login and
 * registration, and tapping the user row starts LoginActivity.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.brarilio.gl.data.UserSession;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The bottom tabs switch between the games tab and the account tab. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication());
        // UserSession keeps its games across tests, and clearing them keeps an earlier test's
        // games off the games tab.
        UserSession.getInstance().setGames(new ArrayList());
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    @Test
    public void userTabShowsTheAccountAndGameTabBringsTheGamesBack() {
        // addUser creates an account and returns its token. Writing the token straight into the
        // user_data preferences, not through UserSession, checks that MainActivity picks up a
        // stored login when it starts.
        String token = server.addUser("13900001111", "654321", "阿狸");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("user_token", token).putString("user_name", "阿狸").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        // Both fragment views are captured once and the same views are checked after each switch,
        // so switching tabs toggles visibility rather than replacing the fragments.
        View games = activity.getGameFragment().getView();
        View user = activity.getUserFragment().getView();
        assertEquals(View.GONE, user.getVisibility());

        activity.findViewById(R.id.rb_user_tab).performClick();
        Screen.settle();
        assertEquals(View.GONE, games.getVisibility());
        assertEquals(View.VISIBLE, user.getVisibility());
        // This is an exact match in order: the signed-in name followed by two entries and nothing
        // else.
        assertEquals(Arrays.asList("阿狸", "我参与的", "设置"), Screen.texts(user));

        activity.findViewById(R.id.rb_game_tab).performClick();
        Screen.settle();
        assertEquals(View.VISIBLE, games.getVisibility());
        assertEquals(View.GONE, user.getVisibility());
    }

    @Test
    public void accountTabLeadsToLoginWithoutAToken() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_user_tab).performClick();
        Screen.settle();

        View user = activity.getUserFragment().getView();
        assertTrue(Screen.texts(user).containsAll(Arrays.asList("立即登录", "立即注册", "设置")));
        // The entry that appears only when signed in must be absent here.
        assertFalse(Screen.texts(user).contains("我参与的"));

        activity.findViewById(R.id.rl_user_info).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
