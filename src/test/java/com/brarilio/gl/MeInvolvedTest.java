/*
 * Tests the comments and likes screen of a user logged in through the stub server, from the tap on
 * the account tab down to opening an article. setUp stores a token from the server's login in
 * UserSession, and tearDown logs that session out after the server has stopped. Robolectric does
 * not start activities on its own, so the intent MainActivity sends is fed into a new
 * MeInvolvedActivity build. The pager's adapter gives the comments fragment at index 0 and the
 * likes fragment at index 1, and each fragment exposes its feeds and listView to the checks.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brarilio.gl.data.UserSession;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** My comments and my likes. */
@RunWith(RobolectricTestRunner.class)
public class MeInvolvedTest {
    private StubServer server;
    /**
     * Read at construction, which already works under the Robolectric runner, so it is usable in
     * setUp.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        UserSession.getInstance().setUserToken(context, server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD));
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
        UserSession.getInstance().logout(context);
    }

    @Test
    public void myCommentsAndLikesListWhatIDidAndOpenTheArticle() {
        // the account tab's "my comments and likes" row opens the screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user_tab).performClick();
        main.findViewById(R.id.rl_me_enjoy).performClick();
        // Building from the recorded intent gives the activity the same extras MainActivity put on
        // it.
        MeInvolvedActivity activity = Robolectric.buildActivity(MeInvolvedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_involved);
        MeInvolvedFragment comments = (MeInvolvedFragment) ((MeInvolvedActivity.InvolvedTabsAdapter) pager.getAdapter()).getItem(0);
        MeInvolvedFragment likes = (MeInvolvedFragment) ((MeInvolvedActivity.InvolvedTabsAdapter) pager.getAdapter()).getItem(1);
        // Both tabs load at once, and the wait lasts until each has its two entries from the
        // seeded account.
        assertTrue(Screen.waitUntil(() -> comments.feeds.size() == 2 && likes.feeds.size() == 2));
        // settle lets the lists draw their rows before their texts are read.
        Screen.settle();
        List<String> shown = Screen.texts(comments.getView());
        // The list of shown texts is the failure message, so a failed run prints what the screen
        // actually showed.
        assertTrue(shown.toString(), shown.contains("星辰传说新版本“流星雨”今日上线") && shown.contains("遗落神殿副本通关攻略"));

        // the likes tab; a tap on a row opens that article
        pager.setCurrentItem(1);
        Screen.settle();
        shown = Screen.texts(likes.getView());
        assertTrue(shown.toString(), shown.contains("遗落神殿副本通关攻略") && shown.contains("新角色“月影”技能曝光"));
        ListView list = likes.listView;
        // Row 1 of the likes tab is the liked article whose id is 31. That id is passed as a
        // String extra, together with close_type "involved".
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("31", article.getStringExtra("feed_id"));
        assertEquals("involved", article.getStringExtra("close_type"));
    }
}
