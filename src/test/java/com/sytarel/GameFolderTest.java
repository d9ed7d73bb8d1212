/*
 * Builds the game folder the way its home-screen shortcut launches it. setUp installs one user
 * game, inits the ad manager, has NMIconManager create the folder icon, and takes the shortcut
 * intent from the last broadcast sent. It then starts the activity with that intent and waits
 * until a recommended game shows. The tests check the listed texts and the folder_show stat, and
 * installing from a recommended game's dialog. They also check launching an installed game, the
 * publisher on stats after the singletons are dropped, a game without a launcher, and requests
 * after a run of server errors. controller is kept so tests can reach the activity's window and
 * pause it.
 */
package com.sytarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.brarilio.gl.Screen;
import com.sytarel.activity.GameFolderActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The game folder, opened from its home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class GameFolderTest {
    private StubServer server;
    private Application app;
    private ActivityController<GameFolderActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Sytarel.reset();
        app = RuntimeEnvironment.getApplication();
        // Installed before the activity starts so it is listed under 我的游戏; flags 0 sets no system
        // bits.
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        NMAdManager.getInstance(app).init("pub", false);
        NMIconManager.getInstance(app).createGameFolderIcon();
        // The icon request is taken to be the last broadcast; its EXTRA_SHORTCUT_INTENT is the
        // intent the home screen would start.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        controller = Robolectric.buildActivity(GameFolderActivity.class, shortcut).setup();
        // Every test starts once the recommended games have loaded.
        assertTrue(Screen.waitUntil(() -> Sytarel.find(root(), "星辰传说") != null));
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    private android.view.View root() {
        return controller.get().getWindow().getDecorView();
    }

    @Test
    public void listsInstalledAndRecommendedGames() {
        // The whole visible text list: the installed section first, then the recommended section
        // with its 下一批 control.
        assertEquals(Arrays.asList("我的游戏", "剑影江湖", "猜你喜欢", "下一批", "星辰传说", "萌宠大作战", "极速飞车", "三国群英志"),
                Screen.texts(root()));
        assertTrue(Sytarel.reported(server, "game_folder", "folder_show", null));
    }

    @Test
    public void recommendedGameDialogInstallQueuesDownload() {
        // A tap, not a click, since the folder's icons act on touches.
        Sytarel.tap(Sytarel.find(root(), "萌宠大作战"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.view.View content = dialog.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Sytarel.find(content, "萌宠大作战") != null));
        Sytarel.find(content, "安装").performClick();

        assertEquals(Arrays.asList(server.url("/files/com.example.mengchong.apk")), Sytarel.queued());
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "game_folder", "ad_click", "3")
                && Sytarel.reported(server, "game_folder", "download", "3")));
        // Pausing the activity must also close the dialog.
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedGameTapLaunchesIt() {
        Sytarel.tap(Sytarel.find(root(), "剑影江湖"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.jianying", started.getComponent().getPackageName());
        // The click stat carries the tapped game's package name.
        assertTrue(Screen.waitUntil(() -> server.stats().stream().anyMatch(s -> "app_click".equals(s.get("event"))
                && "com.example.jianying".equals(s.get("package_name")))));
    }

    @Test
    public void statsAfterARestartCarryTheSavedPublisher() throws Exception {
        // Nulls the singletons, so the publisher_id on later stats can only come from state kept
        // outside those instance fields.
        Sytarel.reset(); // a new process, in which init has not run
        Sytarel.tap(Sytarel.find(root(), "剑影江湖"));
        assertTrue(Screen.waitUntil(() -> server.stats().stream().anyMatch(s -> "app_click".equals(s.get("event")))));
        // allMatch covers every stat sent, including those from before the reset.
        assertTrue(server.stats().stream().allMatch(s -> "pub".equals(s.get("publisher_id"))));
    }

    @Test
    public void installedGameWithoutLauncherTapOpensNothing() {
        // Without its launcher activity the game starts nothing, but the tap is still reported.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.jianying", "com.example.jianying.Main"));
        Sytarel.tap(Sytarel.find(root(), "剑影江湖"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Screen.waitUntil(() -> server.stats().stream().anyMatch(s -> "app_click".equals(s.get("event")))));
    }

    @Test
    public void requestsStillGoThroughAfterServerErrors() {
        // Points the API at a path the server does not serve, so these three taps' requests fail;
        // finishRequests lets them end before the base is switched back.
        System.setProperty("sytarel.api.base", server.url("/missing/"));
        for (int i = 0; i < 3; i++) Sytarel.tap(Sytarel.find(root(), "剑影江湖"));
        Screen.finishRequests();
        System.setProperty("sytarel.api.base", server.url("/sdk/"));
        Sytarel.tap(Sytarel.find(root(), "剑影江湖"));
        // A request after the failures must still reach the server.
        assertTrue(Screen.waitUntil(() -> server.stats().stream().anyMatch(s -> "app_click".equals(s.get("event")))));
    }
}
