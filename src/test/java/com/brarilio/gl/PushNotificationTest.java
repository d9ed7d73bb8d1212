/*
 * Turns push payloads into notifications and reads them back through the shadow
 * NotificationManager. push wraps a JSON payload as UTF-8 bytes in the push broadcast, together
 * with action 10001 and task and message ids, then idles the main looper so that its receivers
 * run. payload builds the notification object: ticker, an optional icon, sound and vibrate flags,
 * title, content, and a start_activity action whose data names the screen. The tests read main
 * pushes under notification id 0, game pushes under 1 and feed pushes under 2, and check the back
 * stack of intents each notification opens.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.sytarel.Sytarel;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A push broadcast becomes a notification that opens the main screen, a game or an article. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private StubServer server;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /** Sends the payload as the push SDK's broadcast, to whatever the manifest registers for it. */
    private void push(String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.gljl");
        intent.putExtra("action", 10001);
        intent.putExtra("taskid", "task-7");
        intent.putExtra("messageid", "msg-9");
        // The payload goes as UTF-8 bytes, so the Chinese text arrives intact.
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // A broadcast only reaches its receivers when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String payload(String icon, boolean sound, boolean vibrate, String data) {
        // When icon is null the key is left out entirely, not sent as a null value.
        return "{\"gljl_notification\":{\"ticker\":\"新消息\"," + (icon == null ? "" : "\"icon\":\"" + icon + "\",")
                + "\"sound\":" + sound + ",\"vibrate\":" + vibrate + ",\"title\":\"星辰传说\",\"content\":\"新版本今日上线\","
                + "\"action\":{\"name\":\"start_activity\",\"data\":" + data + "}}}";
    }

    /**
     * The game object inserted into a payload's data; its icon URL is only passed through as an
     * extra, never fetched.
     */
    private static final String GAME = "\"game\":{\"id\":1,\"name\":\"星辰传说\",\"icon\":\"http://127.0.0.1/img/game-1.png\"}";

    private static Intent[] savedIntents(Notification n) {
        // A notification built from several intents keeps all of them, in back-stack order.
        return shadowOf(n.contentIntent).getSavedIntents();
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void mainPushOpensMainScreenAndSendsFeedback() {
        push(payload(null, true, false, "{\"activity\":\"main\"}"));

        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("星辰传说", title(n));
        assertEquals("新版本今日上线", text(n));
        assertEquals("新消息", String.valueOf(n.tickerText));
        // With sound true and vibrate false, the defaults are lights and sound without
        // DEFAULT_VIBRATE.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, n.defaults);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The acknowledgement is one line in the form taskid,messageid,code with a trailing
        // newline.
        assertEquals("task-7,msg-9,90026\n",
                app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("feedbacks", ""));
    }

    @Test
    public void gamePushOpensGameAboveMainScreen() {
        push(payload(null, false, true, "{\"activity\":\"game\"," + GAME + "}"));

        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("星辰传说", title(n));
        Intent[] intents = savedIntents(n);
        // Two intents put MainActivity under GameActivity, so going back from the game reaches the
        // main screen.
        assertEquals(2, intents.length);
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), intents[1].getComponent().getClassName());
        assertEquals(1, intents[1].getIntExtra("game_id", 0));
        assertEquals("星辰传说", intents[1].getStringExtra("game_name"));
        assertEquals("http://127.0.0.1/img/game-1.png", intents[1].getStringExtra("game_icon"));
    }

    @Test
    public void feedPushOpensArticleAboveItsGame() {
        // The article URL comes from the stub server and must reach FeedActivity unchanged.
        String url = server.url("/articles/34.html");
        push(payload(null, false, false, "{\"activity\":\"feed\"," + GAME + ",\"feed\":{\"id\":\"34\",\"type\":\"article\","
                + "\"comment_count\":5,\"like_count\":2,\"article\":{\"url\":\"" + url + "\",\"title\":\"新版本上线\","
                + "\"published_time\":1700000000}}}"));

        Notification n = shadowOf(manager).getNotification(2);
        assertEquals("新版本今日上线", text(n));
        Intent[] intents = savedIntents(n);
        assertEquals(3, intents.length);
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), intents[1].getComponent().getClassName());
        assertEquals(1, intents[1].getIntExtra("game_id", 0));
        assertEquals("星辰传说", intents[1].getStringExtra("game_name"));
        Intent feed = intents[2];
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(url, feed.getStringExtra("url"));
        assertEquals("34", feed.getStringExtra("feed_id"));
        // getui_flag "feed" marks the article as opened from a push.
        assertEquals("feed", feed.getStringExtra("getui_flag"));
        assertEquals("星辰传说", feed.getStringExtra("game_name"));
        assertEquals(5, feed.getIntExtra("comment_count", 0));
        assertEquals("新版本上线", feed.getStringExtra("article_title"));
    }

    @Test
    public void iconUrlBecomesLargeIcon() throws Exception {
        String icon = server.url("/img/push-icon.png");
        push(payload(icon, false, false, "{\"activity\":\"main\"}"));
        // The icon is downloaded asynchronously, so the test waits for the notification to appear.
        assertTrue(Screen.waitUntil(() -> shadowOf(manager).getNotification(0) != null));

        Bitmap expected;
        try (InputStream in = new URL(icon).openStream()) {
            expected = BitmapFactory.decodeStream(in);
        }
        // Only the centre pixel is compared, between the image the server gives and the posted
        // large icon.
        assertEquals(centre(expected), centre(shadowOf(manager).getNotification(0).getLargeIcon().getBitmap()));
    }

    private static int centre(Bitmap b) {
        // Integer division: a 108×108 bitmap gives pixel (54, 54).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** An icon the server cannot give still posts the notification, with the bundled icon. */
    @Test
    public void missingIconFallsBackToBundledIcon() {
        // A URL the server has no image for must still lead to a posted notification.
        push(payload(server.url("/img/none.jpg"), false, false, "{\"activity\":\"main\"}"));
        assertTrue(Screen.waitUntil(() -> shadowOf(manager).getNotification(0) != null));

        Bitmap bundled = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_notification);
        assertEquals(centre(bundled), centre(shadowOf(manager).getNotification(0).getLargeIcon().getBitmap()));
    }

    /** An installed app named as the icon gives its icon, an adaptive one too. */
    @Test
    public void installedAppsAdaptiveIconBecomesLargeIcon() {
        Sytarel.install("com.example.jianying", "剑影江湖", 0);
        // A solid red 108×108 foreground over a white background is enough for the icon to be
        // turned into a bitmap.
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.jianying",
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new BitmapDrawable(app.getResources(), layer)));

        // The "package:" prefix names an installed app instead of a URL.
        push(payload("package:com.example.jianying", false, false, "{\"activity\":\"main\"}"));

        // Only a non-null large icon is checked here, not its pixels.
        assertNotNull(shadowOf(manager).getNotification(0).getLargeIcon());
    }

    /** A push lacking the object its screen needs still shows its text, and opens nothing. */
    @Test
    public void pushLackingItsObjectsShowsItsTextOnly() {
        // Removing the data object leaves an action that has only its name.
        String noData = payload(null, false, false, "{}").replace(",\"data\":{}", "");
        for (String p : new String[] { noData, payload(null, false, false, "{\"activity\":\"game\"}"),
                payload(null, false, false, "{\"activity\":\"feed\"}") }) {
            // Clearing the notifications before each push means id 0 holds this loop pass's
            // notification.
            manager.cancelAll();
            push(p);
            Notification n = shadowOf(manager).getNotification(0);
            assertEquals("新版本今日上线", text(n));
            // A null contentIntent means tapping the notification opens nothing.
            assertNull(n.contentIntent);
        }
    }

    /** A payload that is not a notification is acknowledged and shows nothing. */
    @Test
    public void otherPayloadIsAcknowledgedOnly() {
        // The payload has no gljl_notification key, so nothing is shown, yet the same feedback
        // line is still written.
        push("{\"other\":1}");

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("task-7,msg-9,90026\n",
                app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("feedbacks", ""));
    }
}
