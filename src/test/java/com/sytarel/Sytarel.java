/*
 * Shared helpers for the com.sytarel tests, all working on Robolectric's application and shadows.
 * reset clears the components' singletons and marks external storage mounted. install adds a
 * package with a launcher activity. find, parent and tap walk and touch views; queued and progress
 * read and change the shadow download manager; and reported searches the stub server's stats.
 * Tests call reset in setUp before init, because the fields it clears would otherwise keep the
 * context of an earlier test.
 */
package com.sytarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/** What the com.sytarel tests share. */
public final class Sytarel {
    /**
     * Static helpers only; never instantiated.
     */
    private Sytarel() {
    }

    /** A mounted SD card; and the component's singletons keep the context of the test that made them: drop them. */
    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Class<?> c : new Class<?>[] {Downloader.class, NMAdManager.class, NMIconManager.class, NMWebViewManager.class,
                com.sytarel.support.AppManager.class}) {
            // Each listed class must declare a static field named instance, or reset throws
            // NoSuchFieldException; the null target works because the field is static.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Installs a user app with a launcher activity in Robolectric's package manager. */
    public static void install(String packageName, CharSequence label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label gives the app a name without any resources.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The launcher is always package + ".Main"; tests remove this exact component to leave an
        // app with no launcher.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        // The MAIN and LAUNCHER filter is what lets a launch intent for the package resolve to
        // Main.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The visible text view showing the text, or null. */
    public static TextView find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so none of its texts count.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled CharSequence text matches too; the search
        // is depth first and the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        // Views that are not groups skip the loop through the instanceof in its condition.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view that holds the view and is of the type. */
    public static <T> T parent(View view, Class<T> type) {
        while (!type.isInstance(view)) view = (View) view.getParent();
        // The view itself counts when it is of the type. Precondition: the view or one of its
        // ancestors is of the type, since the climb has no other stop.
        return type.cast(view);
    }

    /** A finger down and up on the view (the folder's icons act on touches, not clicks). */
    public static void tap(View view) {
        // Down and up share one time and the point (1, 1) inside the view, with no meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The URLs queued in Robolectric's download manager. */
    public static List<String> queued() {
        List<String> uris = new ArrayList<>();
        // An unfiltered query returns every queued download, in the cursor's order.
        Cursor c = downloads().query(new DownloadManager.Query());
        while (c.moveToNext()) uris.add(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        return uris;
    }

    /** Moves the queued download of the URL on to the status, half done; returns its id. */
    public static long progress(String url, int status) {
        Cursor c = downloads().query(new DownloadManager.Query());
        while (c.moveToNext() && !url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) ;
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(id));
        request.setStatus(status);
        // 524288 of 1048576 bytes is half: 0.5M of 1M, or 50 percent.
        request.setTotalSize(1048576);
        request.setBytesSoFar(524288);
        return id;
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Whether the ad server got the stat event (adId null: any). */
    public static boolean reported(StubServer server, String type, String event, String adId) {
        for (Map<String, String> stat : server.stats()) {
            // A null adId matches any ad id; type and event must always match.
            if (type.equals(stat.get("type")) && event.equals(stat.get("event")) && (adId == null || adId.equals(stat.get("ad_id")))) return true;
        }
        return false;
    }
}
