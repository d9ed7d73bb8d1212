/*
 * Checks the rules that the game list and the downloads rely on, one test per rule. The first test
 * checks which installed apps AppManager.filterSelected keeps from a parsed selection. The second
 * checks when JsonUtils.parseAppList returns a list rather than null and when sameNames matches
 * two arrays. The third checks that Downloader does not fetch an APK whose file already exists and
 * opens the installer instead, and the fourth that DeviceIdHelper's device hash does not follow
 * the Wi-Fi address. Sytarel.reset runs before each test, so apps installed through Sytarel in one
 * test are not seen by the next.
 */
package com.sytarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sytarel.support.AppManager;
import com.sytarel.support.DeviceIdHelper;
import com.sytarel.support.JsonUtils;
import com.sytarel.support.Md5Util;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game folder and the downloads rest on. */
@RunWith(RobolectricTestRunner.class)
public class SytarelRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Sytarel.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void myGamesAreInstalledUserAppsWhoseNameAndPackageMatch() {
        // The three installs cover three cases. The first is a user app whose name and package
        // both match the selection. The second is a system app (FLAG_SYSTEM) whose entry also
        // matches. The third is a user app installed as 三国 while the selection calls it 三国群英志.
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        Sytarel.install("com.example.jisu", "极速飞车", ApplicationInfo.FLAG_SYSTEM);
        Sytarel.install("com.example.sanguo", "三国", 0);
        // Unquoted keys and single quotes are accepted by org.json's lenient parser. The fourth
        // entry, 星辰传说, is not installed at all.
        ArrayList selected = JsonUtils.parseAppList("[{name:'剑影江湖',package_name:'com.example.jianying'},"
                + "{name:'极速飞车',package_name:'com.example.jisu'},{name:'三国群英志',package_name:'com.example.sanguo'},"
                + "{name:'星辰传说',package_name:'com.example.xingchen'}]");
        List<String> kept = new ArrayList<>();
        // filterSelected returns PackageInfo objects. Only the installed, non-system app whose
        // name and package both match survives, which gives [com.example.jianying].
        for (Object app : AppManager.getInstance(app).filterSelected(selected)) kept.add(((PackageInfo) app).packageName);
        assertEquals(Arrays.asList("com.example.jianying"), kept);
    }

    @Test
    public void appListsParseOnlyWhenWhole() throws Exception {
        // null, a blank string and an entry without package_name all give null rather than an
        // empty or partial list, while "[]" is whole and gives an empty list.
        assertNull(JsonUtils.parseAppList(null));
        assertNull(JsonUtils.parseAppList(" "));
        assertNull(JsonUtils.parseAppList("[{name:'剑影江湖'}]"));
        assertEquals(0, JsonUtils.parseAppList("[]").size());

        // sameNames compares names position by position and ignores other fields. Ids 1,2 against
        // 3,4 still match, while the same names in reverse order, or a shorter array, do not.
        JSONArray two = new JSONArray("[{name:'a',id:1},{name:'b',id:2}]");
        assertTrue(JsonUtils.sameNames(two, new JSONArray("[{name:'a',id:3},{name:'b',id:4}]")));
        assertFalse(JsonUtils.sameNames(two, new JSONArray("[{name:'b'},{name:'a'}]")));
        assertFalse(JsonUtils.sameNames(two, new JSONArray("[{name:'a'}]")));
    }

    @Test
    public void aDownloadedPackageIsInstalledNotFetchedAgain() throws Exception {
        // No server runs in this test; none is needed, because the file is already on disk before
        // download is called.
        String url = "http://127.0.0.1/files/com.example.jisu.apk";
        assertEquals(-1, Downloader.getInstance(app).getDownloadStatus(url));
        // Creates an empty file at exactly the path the downloader saves to, <external
        // storage>/sytarel_download/apk/<md5 hex of url>.apk, so download finds it there.
        File apk = new File(Downloader.getExternalStorageDir() + "/sytarel_download/apk/" + Md5Util.md5Hex(url) + ".apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        Downloader.getInstance(app).download("com.example.jisu", "4", url, "app_wall", null);
        // Nothing is queued: the existing file stops a new fetch, and the installer is opened for
        // that file straight away.
        assertTrue(Sytarel.queued().isEmpty());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void deviceHashStaysWhenTheNetworkAddressChanges() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        info.setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);
        String hash = DeviceIdHelper.getInstance().getDeviceHash(app);
        info.setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals(hash, DeviceIdHelper.getInstance().getDeviceHash(app));
    }
}
