/*
 * Runs the download flow end to end under Robolectric. A download is started either through
 * NMDownloadService or directly through Downloader. Its queued entry is marked finished with
 * Sytarel.progress, and the system's download-complete broadcast announces it. Each test then
 * checks what the user would see: a notification built from the NotifyConfig it passed in, or an
 * installer activity for the APK file. It then polls Screen.waitUntil until the matching report
 * has reached the StubServer. Every test starts with a fresh server, a reset Sytarel and an
 * NMAdManager initialised with "pub", and ends with Screen.finishRequests before server.stop.
 */
package com.sytarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarilio.gl.Screen;
import com.sytarel.notify.NotifyConfig;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The download service, the download-complete receiver and the package receiver. */
@RunWith(RobolectricTestRunner.class)
public class SytarelDownloadsTest {
    /**
     * A new server per test; what the code under test reports is looked up on it through
     * Sytarel.reported.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Resetting before each test keeps downloads queued by an earlier test out of
        // Sytarel.queued(), which the exact size assertions below depend on.
        Sytarel.reset();
        app = RuntimeEnvironment.getApplication();
        NMAdManager.getInstance(app).init("pub", false);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /**
     * Announces that download id has finished, as the system does: ACTION_DOWNLOAD_COMPLETE with
     * the id under EXTRA_DOWNLOAD_ID. It then calls Screen.settle, which callers rely on having
     * run before they assert on notifications or started activities.
     */
    private void finished(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screen.settle();
    }

    @Test
    public void serviceDownloadNotifiesWhenFinished() {
        // The notification settings reach the service as a Serializable under "getui_notify"
        // inside a Bundle stored as the extra "bundle".
        NotifyConfig config = new NotifyConfig();
        config.setNotification(true);
        config.setTitle("新游戏下载完成");
        config.setContent("点击安装");
        Bundle bundle = new Bundle();
        bundle.putSerializable("getui_notify", config);
        // create() followed by startCommand(0, 1) runs onCreate and one onStartCommand with flags
        // 0 and start id 1; that single start must queue exactly one download.
        Robolectric.buildService(NMDownloadService.class, new Intent().putExtra("bundle", bundle)).create().startCommand(0, 1);
        List<String> queued = Sytarel.queued();
        assertEquals(1, queued.size());

        // Marks the queued entry successful; the long that progress returns is the download id the
        // completion broadcast must carry.
        finished(Sytarel.progress(queued.get(0), DownloadManager.STATUS_SUCCESSFUL));
        // Exactly one notification whose title and text match config shows the settings from the
        // intent reached the completion handling.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新游戏下载完成", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("点击安装", shadowOf(shown.get(0)).getContentText());
        // The report arrives asynchronously, so it is polled. Here it is tagged "push" with null
        // as the last value, where the app-wall test expects "5", the second argument it gave to
        // download.
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "push", "download_complete", null)));
    }

    @Test
    public void serviceStartedWithoutSettingsStillDownloadsOnce() {
        // Started with no extras at all, the service still queues one download.
        NMDownloadService service = Robolectric.buildService(NMDownloadService.class).create().startCommand(0, 1).get();
        assertEquals(1, Sytarel.queued().size());
        // A null intent must not queue the download again, so the count has to stay at 1.
        service.onStartCommand(null, 0, 2); // the system restarting the sticky service
        assertEquals(1, Sytarel.queued().size());
    }

    @Test
    public void finishedDownloadOpensInstallerAndInstallIsReported() {
        // The file name in this URL does not decide where the APK is saved; the expected path
        // below uses the MD5 hex of the whole URL.
        String url = server.url("/files/com.example.sanguo.apk");
        // The package name here is what the later PACKAGE_ADDED broadcast has to match, and
        // "app_wall" with "5" are what both reports are checked for.
        Downloader.getInstance(app).download("com.example.sanguo", "5", url, "app_wall", null);
        finished(Sytarel.progress(url, DownloadManager.STATUS_SUCCESSFUL));
        // Finishing the download starts the installer at once: an ACTION_VIEW intent with the APK
        // MIME type, whose path ends in /sytarel_download/apk/<md5 hex of url>.apk.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/sytarel_download/apk/" + com.sytarel.support.Md5Util.md5Hex(url) + ".apk"));

        // Robolectric registers the manifest's receivers with their actions only, so a broadcast that
        // carries data (package:…) reaches none of them: deliver it as the system does
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sanguo"));
        // Each matching receiver is called directly and synchronously, with the same intent the
        // system would deliver.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) receiver.onReceive(app, added);
        // Both reports must arrive, each tagged "app_wall" and "5": download_complete from the
        // finished download and install from the package broadcast.
        assertTrue(Screen.waitUntil(() -> Sytarel.reported(server, "app_wall", "download_complete", "5")
                && Sytarel.reported(server, "app_wall", "install", "5")));
    }
}
