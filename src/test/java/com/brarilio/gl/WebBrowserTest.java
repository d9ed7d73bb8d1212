/*
 * Drives the in-app browser activity under Robolectric, where the shadow engine only records loads
 * and history and fetches nothing. The test opens the activity with a URL intent, then feeds a
 * link through the activity's web view client while pushing both pages into the shadow history. It
 * then checks the back and forward buttons' visibility and navigation and counts the refresh
 * button's reloads. Last, hideToolbarFromScript calls hideToolbar off the main thread, waits for
 * it, then calls Screen.settle, and the test checks that the tool bar ends up gone.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brarilio.gl.ui.ArticleWebView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser's back, forward and refresh; the page's script hiding its tool bar. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    /**
     * FIRST is the page the intent opens and LINK the page its link leads to; both are only
     * compared as strings with what the shadow engine recorded.
     */
    private static final String FIRST = "http://127.0.0.1:1/articles/34.html", LINK = "http://127.0.0.1:1/articles/33.html";

    /** Calls hideToolbar as the script bridge does, on a thread of its own; returns what it threw. */
    static Throwable hideToolbarFromScript(ArticleWebView view) throws InterruptedException {
        // Carries the throwable out of the lambda to the test thread; join makes the value set
        // there visible here.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                view.hideToolbar();
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        // Start then join, so hideToolbar has finished before settle runs and before the caller
        // checks the tool bar.
        bridge.start();
        bridge.join();
        Screen.settle();
        // Null means hideToolbar returned without throwing.
        return thrown.get();
    }

    @Test
    public void browserGoesBackForwardAndRefreshes() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("url", FIRST).putExtra("webview_title", "文章").putExtra("zoom", true);
        // setup() takes the activity through create, start and resume, so its views exist and the
        // intent's URL has been handed to the web view.
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.web_view_activity);
        ShadowWebView engine = shadowOf(page);
        assertEquals(FIRST, engine.getLastLoadedUrl());
        View back = activity.findViewById(R.id.btn_web_back), forward = activity.findViewById(R.id.btn_web_advance);

        // a link stays in this browser; the engine (here Robolectric's) records the history
        engine.pushEntryToHistory(FIRST);
        engine.performSuccessfulPageLoadClientCallbacks();
        // True means the client keeps the link out of other apps; the activity itself loads LINK,
        // as the next check on getLastLoadedUrl shows.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(page, LINK));
        // With two history entries and LINK the newest, back can go back but forward has nowhere
        // to go.
        engine.pushEntryToHistory(LINK);
        Screen.settle();
        assertEquals(LINK, engine.getLastLoadedUrl());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, forward.getVisibility());

        // Back and forward move through the shadow history, so getUrl names the entry each one
        // reaches.
        back.performClick();
        assertEquals(FIRST, page.getUrl());
        forward.performClick();
        assertEquals(LINK, page.getUrl());
        activity.findViewById(R.id.btn_web_refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());

        // Null here means a call from a non-main thread threw nothing.
        assertEquals(null, hideToolbarFromScript((ArticleWebView) page));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_web_view_tool_bar).getVisibility());
    }
}
