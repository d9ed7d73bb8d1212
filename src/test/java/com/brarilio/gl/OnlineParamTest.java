/*
 * Launches MainActivity against a stub server and checks what the online parameter reply of "1"
 * turns on: a broadcast that installs a launcher shortcut to GameFolderActivity, page ads, and an
 * event reported back to the server. setUp calls Sytarel.reset so state from earlier tests does
 * not count. shortcut scans the broadcasts that the shadow application has recorded, and it
 * returns null until the install broadcast has been sent, which lets waitUntil poll it.
 */
package com.brarilio.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sytarel.NMWebViewManager;
import com.sytarel.Sytarel;
import com.sytarel.activity.GameFolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The launch asks for the online parameter; "1" adds the game-folder shortcut and turns the page ads on. */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Sytarel.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    private Intent shortcut() {
        // Broadcasts are recorded in the order they were sent, so the first install-shortcut
        // intent is the one returned.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) return sent;
        }
        return null;
    }

    @Test
    public void oneAddsTheGameFolderShortcut() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The shortcut follows the server's reply, not the launch itself, so the test waits for
        // it.
        assertTrue(Screen.waitUntil(() -> shortcut() != null));
        assertEquals("我的游戏", shortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's target is the nested intent carried in EXTRA_SHORTCUT_INTENT.
        Intent folder = shortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GameFolderActivity.class.getName(), folder.getComponent().getClassName());
        assertTrue(NMWebViewManager.getInstance().isShowAd(app));
        // The report is checked on the server's side by its two names, with null as the third
        // argument.
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "game_folder", "icon_create", null)));
    }
}
