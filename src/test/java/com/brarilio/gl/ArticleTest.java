/*
 * Drives FeedActivity through Robolectric against a StubServer started fresh for each test, with
 * the shared UserSession logged out before each one. The first test reaches the article from a row
 * of a GameActivity home tab and checks the counts, the URL the WebView loaded, how links are
 * handled, and the error-and-retry path. The second test checks that liking first starts
 * LoginActivity, then raises and lowers the server's like count once a token is set and the screen
 * resumes. articleIntent is package-level so that CommentsTest can open articles the same way.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.ui.ArticleWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Reading an article and liking it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        // UserSession is a singleton that outlives a test, so it is logged out here; otherwise a
        // token left by an earlier test would let the like button skip the login screen.
        UserSession.getInstance().logout(context);
    }

    @After
    public void tearDown() {
        // Outstanding requests are finished while the server is still up, and only then is it
        // stopped.
        Screen.finishRequests();
        server.stop();
    }

    /** What a row of a game's article list starts (ArticleItemClickListener's extras). */
    static Intent articleIntent(StubServer server, int feedId, String title) {
        // Builds the extras FeedActivity reads: url and thumb point at the StubServer paths for
        // feedId, and feed_id is sent as a String although feedId is an int. comment_count starts
        // at 0, so any count the screen shows later must come from the server. For feedId 34 the
        // url is server.url("/articles/34.html").
        return new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra("game_name", "星辰传说").putExtra("url", server.url("/articles/" + feedId + ".html"))
                .putExtra("thumb", server.url("/img/thumb-" + feedId + ".png")).putExtra("feed_id", String.valueOf(feedId))
                .putExtra("comment_count", 0).putExtra("article_title", title).putExtra("type", "article");
    }

    /**
     * Reads a view's current text by id; a view that is not a TextView throws ClassCastException,
     * and an id the layout lacks throws NullPointerException.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsItsCountsOpensLinksAndReloadsAfterAnError() throws InterruptedException {
        // The test expects row 1 of the home tab to be this article, feed 34.
        String url = server.url("/articles/34.html");
        // the newest row of the game's home tab opens the article
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(context, GameActivity.class)
                .putExtra("game_id", 1).putExtra("game_name", "星辰传说")).setup().get();
        // A one-element array lets the lambda given to waitUntil store the fragment it finds,
        // because a local captured by a lambda must be effectively final.
        GameArticleFragment[] home = new GameArticleFragment[1];
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form, and
        // position 0 is the home tab. The wait ends only when that fragment exists and has
        // articles.
        assertTrue(Screen.waitUntil(() -> (home[0] = (GameArticleFragment) game.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_game + ":0")) != null && !home[0].articles.isEmpty()));
        // The click only records a started intent, so the intent is replayed into a new
        // FeedActivity on the next line; Robolectric does not launch it by itself.
        home[0].listView.performItemClick(home[0].listView.getChildAt(1), 1, 0);
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The wait covers the asynchronous count request; 12 comments and 2 likes are what the
        // StubServer holds for this article.
        assertTrue(Screen.waitUntil(() -> text(activity, R.id.tv_comment).equals("12") && text(activity, R.id.tv_good).equals("2")));
        assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("星辰传说新版本“流星雨”今日上线"));
        WebView page = activity.findViewById(R.id.wv_article);
        // ShadowWebView records the last URL passed to loadUrl, which is how the test sees what
        // the page loaded.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the article's script may ask to hide a tool bar this page does not have
        assertNull(WebBrowserTest.hideToolbarFromScript((ArticleWebView) page));

        // a link in the page opens the in-app browser
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url("/articles/33.html")));
        // shouldOverrideUrlLoading returned true, so the WebView does not navigate by itself; the
        // activity starts WebBrowserActivity instead and passes the link in the url extra.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.url("/articles/33.html"), browser.getStringExtra("url"));

        // a failed load offers a retry, which loads the article again
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", url);
        // After the reported error the retry view must be visible; clicking it hides the view and
        // calls loadUrl with the article again.
        View error = activity.findViewById(R.id.tv_article_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void likeAsksForLoginThenLikesAndUnlikesOnTheServer() {
        // The controller is kept so the test can pause and resume the activity later, as happens
        // when the user comes back from LoginActivity.
        ActivityController<FeedActivity> controller = Robolectric.buildActivity(FeedActivity.class, articleIntent(server, 34, "t")).setup();
        FeedActivity activity = controller.get();
        // Waiting for the initial count of 2 makes the click act on a page that has loaded.
        assertTrue(Screen.waitUntil(() -> text(activity, R.id.tv_good).equals("2")));
        activity.findViewById(R.id.rl_good).performClick();
        // With no token the click only starts LoginActivity and leaves the server's count
        // untouched.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // back from logging in: the page reloads its counts with the token
        UserSession.getInstance().setUserToken(context, server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD));
        // Pausing and resuming mimics the return from LoginActivity; the resume is where the page
        // reloads its counts with the new token, and settle lets that reload finish before the
        // next click.
        controller.pause().resume();
        Screen.settle();
        activity.findViewById(R.id.rl_good).performClick();
        // The first click likes the article: the server count goes from 2 to 3 and the label
        // follows.
        assertTrue(Screen.waitUntil(() -> server.likeCount(34) == 3 && text(activity, R.id.tv_good).equals("3")));
        activity.findViewById(R.id.rl_good).performClick();
        // A second click on the same view unlikes it, taking 3 back to 2, so the button toggles on
        // the liked state the page holds.
        assertTrue(Screen.waitUntil(() -> server.likeCount(34) == 2 && text(activity, R.id.tv_good).equals("2")));
        // Another resume reloads the counts from the server, which shows that 2 is the stored
        // count and not only the label.
        controller.pause().resume();
        Screen.settle();
        assertEquals("2", text(activity, R.id.tv_good));
    }
}
