/*
 * Tests CommentActivity as reached from an article. openComments builds a FeedActivity with
 * ArticleTest.articleIntent, taps one of its comment buttons, replays the started intent, and
 * waits until the first page has loaded. post types into the comment box, taps send, and returns
 * the class name of any screen that send started, or null if none. The tests cover the list and
 * its next page, posting while signed in, the first comment on an empty article, and the checks
 * made before a post reaches the server: blank text, no token, no nickname and an expired token.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.brarilio.gl.data.ListItem;
import com.brarilio.gl.data.UserSession;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The comments list, paging, posting, and the rules posting rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        // The singleton session would otherwise carry a token from an earlier test into the login
        // checks.
        UserSession.getInstance().logout(context);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /** Opens the article, taps its read (or write) comment button and starts the screen that asks for. */
    private CommentActivity openComments(int feedId, int button) {
        FeedActivity article = Robolectric.buildActivity(FeedActivity.class, ArticleTest.articleIntent(server, feedId, "文章")).setup().get();
        article.findViewById(button).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The expected first page is the server's count capped at 10: feed 34's 12 comments give
        // 10, feed 31's 2 give 2, and feed 30's none give 0.
        int count = server.comments(feedId).size();
        assertTrue(Screen.waitUntil(() -> activity.comments.size() == Math.min(count, 10)));
        // settle lets the list lay out its rows, which Screen.texts reads.
        Screen.settle();
        return activity;
    }

    private void logIn(String nickname) {
        UserSession.getInstance().setUserToken(context, server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD));
        // The nickname is stored separately from the token; an empty one is what sends post to
        // NickNameActivity.
        UserSession.getInstance().setUserName(context, nickname);
    }

    private String post(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        activity.findViewById(R.id.btn_buttom_comment).performClick();
        // getNextStartedActivity removes what it returns, so each post sees only the screen it
        // started itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void commentsListUnderTheArticleHeaderAndPage() {
        List<String> all = server.comments(34);
        CommentActivity activity = openComments(34, R.id.rl_read_comment);
        ListView list = activity.listView;
        List<String> shown = Screen.texts(list);
        // The message printed on failure is the list of texts shown.
        assertTrue(shown.toString(), shown.contains("星辰传说官网") && shown.contains(all.get(0)));

        // coming to rest at the end of the list loads the next page, below the last comment's id
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll with first visible 0 and a visible count equal to the total puts the end of the
        // list in view before the state goes idle.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 12 is the first page of 10 plus feed 34's remaining 2. The twelfth item must match the
        // server's twelfth, so the next page continues in the same order with nothing skipped.
        assertTrue(Screen.waitUntil(() -> activity.comments.size() == 12));
        assertEquals(all.get(11), ((ListItem) activity.comments.get(11)).getContent());
    }

    @Test
    public void postedCommentReachesTheServerAndTheList() {
        logIn("小鱼儿");
        CommentActivity activity = openComments(31, R.id.rl_write_comment);
        // (Robolectric's getCurrentFocus answers only what it was told)
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.et_comment));
        // The surrounding spaces are trimmed before sending, since the server stores the text
        // without them as its newest comment.
        assertNull(post(activity, "  副本打法很实用  "));
        // 3 is the 2 existing comments plus the new one.
        assertTrue(Screen.waitUntil(() -> activity.comments.size() == 3));
        assertEquals("副本打法很实用", server.comments(31).get(0));
        // The new row may lie below the visible rows, so the list is scrolled to its last item
        // before its texts are read.
        activity.listView.setSelection(activity.listView.getCount() - 1);
        Screen.settle();
        assertTrue(Screen.texts(activity.listView).contains("副本打法很实用"));
        // The box is emptied after a successful post.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void aFirstCommentPostedWithNothingFocusedReplacesTheNoCommentsRow() {
        logIn("小鱼儿");
        CommentActivity activity = openComments(30, R.id.rl_read_comment);
        // Feed 30 has no comments, so the list shows only the no-comment row.
        assertTrue(Screen.texts(activity.listView).contains(context.getString(R.string.no_comment)));
        assertNull(post(activity, "沙发"));
        assertTrue(Screen.waitUntil(() -> activity.comments.size() == 1));
        // A refresh rebuilds the list from the server; afterwards the new comment shows and the
        // placeholder row is gone.
        activity.refreshView.startRefresh();
        assertTrue(Screen.waitUntil(() -> Screen.texts(activity.listView).contains("沙发")));
        assertFalse(Screen.texts(activity.listView).contains(context.getString(R.string.no_comment)));
    }

    @Test
    public void postingRefusesBlankTextAndNeedsLoginNicknameAndALiveSession() {
        CommentActivity activity = openComments(31, R.id.rl_write_comment);
        // Text that is blank once trimmed is refused locally with a toast, and nothing is started.
        assertNull(post(activity, "   "));
        assertEquals(context.getString(R.string.comment_dont_null), ShadowToast.getTextOfLatestToast());

        // With no token, send starts LoginActivity and leaves the loading dialog showing.
        assertEquals(LoginActivity.class.getName(), post(activity, "好文"));
        // not back from logging in: the loading dialog gives up after its timeout
        assertTrue(activity.loadingDialog.isShowing());
        // Advancing the main looper 31 seconds runs the dialog's timeout, which hides the dialog
        // and shows the failure toast.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(context.getString(R.string.comment_failure), ShadowToast.getTextOfLatestToast());

        logIn("");
        // With a token but an empty nickname, send starts NickNameActivity instead.
        assertEquals(NickNameActivity.class.getName(), post(activity, "好文"));

        // an expired session logs out and offers to log in again
        logIn("小鱼儿");
        server.expireToken(UserSession.getInstance().getUserToken(context));
        // Nothing starts at once, because the server's refusal arrives asynchronously.
        assertNull(post(activity, "好文"));
        assertTrue(Screen.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The refused post logged the session out, and the server stored nothing, so feed 31 still
        // has only its 2 comments.
        assertNull(UserSession.getInstance().getUserToken(context));
        assertEquals(2, server.comments(31).size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog starts LoginActivity once the main looper has run the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
