/*
 * Calls the ArticleWebView's script-facing methods directly, on a view built in a bare activity,
 * with a StubServer behind it and the singletons reset each time. checkAdStatus is checked for an
 * installed package, an unknown one, and one whose queued download is running. download is checked
 * both for queuing and for an installed app whose launcher is gone. showImages and openUrl are
 * checked through the intents they start and the shortcut broadcast. Last, NMWebView's client must
 * load links to the same host itself and hand another host to an outside activity.
 */
package com.sytarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.brarilio.gl.ImageSliderActivity;
import com.brarilio.gl.Screen;
import com.brarilio.gl.ui.ArticleWebView;
import com.sytarel.ui.appwall.NMWebView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the article page's script calls on its web view. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    private StubServer server;
    private Activity activity;
    private ArticleWebView page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Sytarel.reset();
        NMAdManager.getInstance(RuntimeEnvironment.getApplication()).init("pub", false);
        // A plain activity is the host, so the intents the view starts are recorded on its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new ArticleWebView(activity, null);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    @Test
    public void checkAdStatusFollowsInstallAndDownload() {
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        // h2 and h4 are ad ids passed through as given; the status depends on the package, not the
        // id.
        assertEquals("installed", page.checkAdStatus("h2", "com.example.jianying"));
        assertEquals("normal", page.checkAdStatus("h4", "com.example.jisu"));

        String url = server.url("/files/com.example.jisu.apk");
        // Queues the URL in the download manager and reports a download stat for ad h4 under
        // gljl_article.
        page.download("com.example.jisu", "h4", url);
        assertEquals(Arrays.asList(url), Sytarel.queued());
        Sytarel.progress(url, DownloadManager.STATUS_RUNNING);
        // Once the queued download is running, the status moves from normal to downloading.
        assertEquals("downloading", page.checkAdStatus("h4", "com.example.jisu"));
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "gljl_article", "download", "h4")));
    }

    @Test
    public void downloadOfAnInstalledAppWithoutLauncherOpensNothing() {
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        // With the launcher gone, download neither opens the app nor queues its file.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.jianying", "com.example.jianying.Main"));
        page.download("com.example.jianying", "h2", server.url("/files/com.example.jianying.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Sytarel.queued().isEmpty());
    }

    @Test
    public void showImagesOpensTheSlider() {
        // Index 1 becomes the current extra; the array becomes the image_urls list in order.
        page.showImages(new String[] {"http://127.0.0.1/a.png", "http://127.0.0.1/b.png"}, 1);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(1, slider.getIntExtra("current", 0));
        assertEquals(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), slider.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void openUrlOpensTheLinkAndAddsItsShortcut() {
        String link = server.url("/articles/1.html");
        page.openUrl(link, server.url("/img/game-1.png"), "星辰传说", "h1");
        // Waits for the start, then getNextStartedActivity both reads and consumes it.
        assertTrue(Screen.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        // The first broadcast is the shortcut request, named after the game title passed in.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("星辰传说", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "gljl_article", "ad_click", "h1")));
    }

    @Test
    public void aLinkToAnotherHostOpensOutsideTheBridgePage() {
        NMWebView bridge = new NMWebView(activity, null);
        bridge.loadUrl(server.url("/articles/1.html"));
        WebViewClient client = shadowOf(bridge).getWebViewClient();
        // Same host: the client loads the link in the bridge view itself.
        client.shouldOverrideUrlLoading(bridge, server.url("/articles/2.html"));
        assertEquals(server.url("/articles/2.html"), shadowOf(bridge).getLastLoadedUrl());
        // Another host: the view's last load stays on /articles/2.html, and an activity is started
        // with the link as its data.
        client.shouldOverrideUrlLoading(bridge, "http://www.example.com/");
        assertEquals(server.url("/articles/2.html"), shadowOf(bridge).getLastLoadedUrl());
        assertEquals("http://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
