/*
 * Checks PullToRefreshListView by itself, without a server. startRefresh called before any
 * listener waits, and setOnRefreshListener(listener, id) then delivers that refresh once the main
 * looper idles. onRefreshFinished(true) records the time and onRefreshFinished(false) records
 * nothing. The id keys the stored time in the "pull_to_refresh" preferences as "updated_at_<id>",
 * so a later view with the same id shows that time, while a view with a new id shows the
 * never-updated text.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.brarilio.ptf_lib.PullToRefreshBase;
import com.brarilio.ptf_lib.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules every pull-to-refresh list rests on: the first start waits for its listener, the header tells the last refresh. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static String updatedAt(PullToRefreshBase view) {
        return ((TextView) view.findViewById(R.id.updated_at)).getText().toString();
    }

    @Test
    public void headerTellsWhenThisListLastRefreshed() {
        // Every listener call adds the view to this list, so its size counts the refresh requests.
        List<PullToRefreshBase> asked = new ArrayList<>();
        PullToRefreshListView view = new PullToRefreshListView(app);
        view.startRefresh();
        view.setOnRefreshListener(asked::add, 7);
        // Idling the main looper runs the refresh that was waiting for a listener, so exactly one
        // call arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.size());

        // An unsuccessful finish leaves the header at the never-updated text.
        view.onRefreshFinished(false);
        assertEquals("暂未更新过", updatedAt(view));
        view.startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, asked.size());
        view.onRefreshFinished(true);
        // A successful finish just now is shown as recent, not as a date.
        assertEquals("刚刚更新", updatedAt(view));

        PullToRefreshListView other = new PullToRefreshListView(app);
        // A view with id 8 has no stored time, and setting its listener with no pending start
        // calls nothing.
        other.setOnRefreshListener(asked::add, 8);
        assertEquals("暂未更新过", updatedAt(other));

        long hourAgo = System.currentTimeMillis() - 3600 * 1000;
        // One hour back is written under id 7's key and shows as a date. For example, a time of
        // 03-05 14:30 gives "上次更新于 03-05 14:30".
        app.getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE).edit().putLong("updated_at_7", hourAgo).commit();
        PullToRefreshListView again = new PullToRefreshListView(app);
        again.setOnRefreshListener(asked::add, 7);
        assertEquals("上次更新于 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(hourAgo)), updatedAt(again));
        // Still 2, so views that only get a listener never ask for a refresh.
        assertEquals(2, asked.size());
    }
}
