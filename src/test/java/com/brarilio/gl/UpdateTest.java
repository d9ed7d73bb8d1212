/*
 * Tests the About screen, the update check, and UpdateDownloader's download and install, with
 * Robolectric's shadow DownloadManager in place of real transfers. A test finds the request by its
 * id, sets its size, progress and status by hand, and waits for the app's polling to report them.
 * The version set on the server decides whether the check shows the update dialog or a toast. The
 * "gl.api.base" property points requests at a dead or silent address. ACTION_DOWNLOAD_COMPLETE
 * broadcasts are sent by hand to reach the completion path.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brarilio.gl.download.UpdateDownloader;
import com.brarilio.gl.ui.UpdateDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** About, the update check, the update dialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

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

    /** Settings → About. */
    private static Activity about() {
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.tv_set_about).performClick();
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Taps "check for update"; true when its loading dialog goes away. */
    private static boolean check(Activity about) {
        about.findViewById(R.id.tv_about_check_version).performClick();
        // The loading dialog is taken as the latest one right after the tap, and must be showing,
        // so the wait watches the right dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        return Screen.waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void aboutShowsVersionLinksAndTheNewerVersion() {
        Activity about = about();
        assertEquals("当前版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.tv_about_go_comment).performClick();
        assertEquals("market://details?id=com.brarilio.gl", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.tv_about_use_help).performClick();
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));

        // Code 12 is above the 10 that the next test shows to be current, so the check must offer
        // the update named "1.2".
        server.setLatestVersion(12, "1.2");
        assertTrue(check(about));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        assertTrue(Screen.texts(update.getWindow().getDecorView()).contains("发现新版本 1.2"));
    }

    /** UpdateResponseHandler: the wait ends with no newer version and with no server. */
    @Test
    public void checkEndsWithoutNewerVersionOrServer() {
        Activity about = about();
        server.setLatestVersion(10, "1.0");
        assertTrue(check(about));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        ShadowToast.reset();
        // Nothing is expected to listen on port 1 of the loopback, so the request fails quickly,
        // and the check must still close its dialog.
        System.setProperty("gl.api.base", "http://127.0.0.1:1/api/");
        assertTrue(check(about));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /** LoadingDialog: a server that never answers is given up after 30 s. */
    @Test
    public void silentServerIsGivenUpAfter30Seconds() throws Exception {
        Activity about = about();
        Dialog loading;
        // The bound socket accepts connections into its backlog but never reads or answers them,
        // so the request hangs instead of failing.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("gl.api.base", "http://127.0.0.1:" + silent.getLocalPort() + "/api/");
            about.findViewById(R.id.tv_about_check_version).performClick();
            loading = ShadowDialog.getLatestDialog();
            // idleFor advances the looper's clock, so the 30 s limit is reached without real
            // waiting: after 29 s the dialog is still up, and one more second ends it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(loading.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(loading.isShowing());
        }
        // the refused request still ends its check
        assertTrue(Screen.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void finishedDownloadOpensTheInstallerForItsFile() throws Exception {
        Activity about = about();
        // With no version set, the server's default is newer, so the check leaves the update
        // dialog up with its update button.
        assertTrue(check(about));
        TextView now = ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now);
        now.performClick();
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        // The single value stored in "gl_download" is taken as the download id, which assumes the
        // file holds exactly one entry.
        long id = (Long) app.getSharedPreferences("gl_download", 0).getAll().values().iterator().next();
        ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(server.url("/files/gl-1.1.apk"), request.getUri().toString());
        // Giving the request a total size lets the polling report 0 of 16384 bytes, shown as 0%.
        request.setTotalSize(16384);
        assertTrue(Screen.waitUntil(() -> "正在下载 0%".equals(now.getText().toString())));

        // the download manager writes the file and ends
        File apk = new File(request.getDestination().getPath());
        // The shadow download manager writes nothing, so the test creates the file at the
        // request's destination.
        Files.write(apk.toPath(), new byte[16384]);
        request.setBytesSoFar(16384);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(Screen.waitUntil(() -> "下载完成，点击安装".equals(now.getText().toString())));
        now.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The completion broadcast alone must also open the installer for the same file.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
    }

    /** UpdateDownloader.finished: a second download reports its own progress from 0. */
    @Test
    public void secondDownloadStartsFromZero() {
        UpdateDownloader.getInstance().init(app);
        List<String> seen = new ArrayList<>();
        // Both rounds use the same downloader singleton, and the second must start its reports at
        // 0 rather than carry over the first round's 100/100.
        for (int round = 0; round < 2; round++) {
            seen.clear();
            long id = UpdateDownloader.getInstance().download(server.url("/files/gl-1.1.apk"), false, (done, total) -> seen.add(done + "/" + total));
            ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
            request.setTotalSize(100);
            assertTrue(Screen.waitUntil(() -> !seen.isEmpty()));
            assertEquals("0/100", seen.get(0));
            request.setBytesSoFar(100);
            // Settling gives the polling time to pick up the new byte count before the last report
            // is read.
            Screen.settle();
            assertEquals("100/100", seen.get(seen.size() - 1));
        }
    }

    /** DownloadProgressHandler, DownloadCompleteReceiver: a failed download ends the polling, is not reported as done nor installed; nor is a cancelled one. */
    @Test
    public void failedOrCancelledDownloadIsNeverInstalled() {
        UpdateDownloader.getInstance().init(app);
        List<String> seen = new ArrayList<>();
        long id = UpdateDownloader.getInstance().download(server.url("/files/none.apk"), false, (done, total) -> seen.add(done + "/" + total));
        ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        request.setTotalSize(100);
        assertTrue(Screen.waitUntil(() -> !seen.isEmpty()));

        request.setStatus(DownloadManager.STATUS_FAILED);
        Screen.settle();
        // The report count is taken after one settle and must not grow during the next one, which
        // shows the polling has stopped.
        int reports = seen.size();
        Screen.settle();
        assertEquals(reports, seen.size());
        assertFalse(seen.contains("100/100"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download must start no installer, even when its completion is announced.
        assertNull(shadowOf(app).getNextStartedActivity());

        // cancelled: the download manager still announces it, with its row gone
        downloads.remove(id);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
