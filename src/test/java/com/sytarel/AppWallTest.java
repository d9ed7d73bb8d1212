/*
 * Opens the app wall against a StubServer with six extra games and waits for the list. It scrolls
 * to the last row, taps its 下载 button, and checks the download manager's queue and the reported
 * stat. Then it moves that download to running at half size and checks the row's texts and
 * progress bar. setUp clears the singletons before init runs, and tearDown calls
 * Screen.finishRequests before stopping the server.
 */
package com.sytarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brarilio.gl.Screen;
import com.sytarel.activity.AppWallActivity;
import com.sytarel.ui.appwall.AppItemView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The app wall lists the recommended games; a row's button downloads, and the row follows the download. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Must come before init: reset nulls the singletons' instance fields, so running it after
        // init would drop the freshly made manager.
        Sytarel.reset();
        NMAdManager.getInstance(RuntimeEnvironment.getApplication()).init("pub", false); // as the host app does at its start
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    @Test
    public void listsAndDownloads() {
        // Added before the activity opens so its first load of the list already holds them.
        for (int i = 1; i <= 6; i++) server.addGame("新游戏" + i, "com.example.new" + i);
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Sytarel.find(root, "星辰传说") != null));
        assertEquals(Arrays.asList("精品推荐", "星辰传说", "大小:10M"), Screen.texts(root).subList(0, 3));

        // the last row, once the list has scrolled down to it: its button downloads
        Sytarel.parent(Sytarel.find(root, "星辰传说"), ListView.class).setSelection(10);
        assertTrue(Screen.waitUntil(() -> Sytarel.find(root, "新游戏6") != null));
        AppItemView row = Sytarel.parent(Sytarel.find(root, "新游戏6"), AppItemView.class);
        Sytarel.find(row, "下载").performClick();
        // The queued URL must be the stub server's file for the row's package.
        String url = server.url("/files/com.example.new6.apk");
        assertEquals(Arrays.asList(url), Sytarel.queued());
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "app_wall", "download", "11")));

        // the row follows the download's progress
        Sytarel.progress(url, DownloadManager.STATUS_RUNNING);
        // Moves the main looper's clock on by a second so work the row schedules can run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("新游戏6", "0.5M/1M", "下载中..."), Screen.texts(row).subList(0, 3));
        assertEquals(50, row.getPb_download().getProgress());
    }
}
