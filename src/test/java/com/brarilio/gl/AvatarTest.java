/*
 * Exercises the avatar flow from end to end. UserInfoActivity asks for a gallery pick and resolves
 * the returned content URI to a file path through a MediaStore query. It then starts
 * SetHeadPortraitActivity with that path, and saving there uploads the picture to the StubServer,
 * after which the portrait view shows it. Gallery is registered under MediaStore's authority, so
 * every such query answers with the path held in its static field, which the test changes between
 * picks. Native graphics mode makes bitmaps really encode and decode, so pixel colours can be
 * checked. The second test checks that a URI served by no registered provider leaves both screens
 * as they were.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brarilio.gl.data.UserSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** A picture picked from the gallery becomes the avatar, on the server and on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gallery: answers the pick's content URI with the picture's path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it without a reference to the provider instance Robolectric
         * creates; each query returns whatever path was set last.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order and returns one row holding path. MatrixCursor
         * rejects a row whose length differs from the column count, so this works only when
         * exactly one column is requested.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The write methods do nothing; only query matters to a pick.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // EXTERNAL_CONTENT_URI uses MediaStore.AUTHORITY, so every pick URI built from it below
        // resolves to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        UserSession.getInstance().setUserToken(app, token);
        // A starting avatar URL on the StubServer gives the info screen a picture to show before
        // the change.
        UserSession.getInstance().setAvatarHd(app, server.url("/img/avatar-1.png"));
        // Two colours make the result traceable: green for the first pick and red for the re-pick
        // on the crop screen. A red centre later proves that the second pick is the one uploaded.
        File first = picture("first.png", Color.GREEN);
        File picture = picture("picked.png", Color.RED);
        Gallery.path = first.getPath();

        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_user_info_portrait).performClick();
        // getNextStartedActivityForResult removes the recorded launch, so each call sees the next
        // one.
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick uses request code 0, and the crop screen's own pick below uses the same code.
        assertEquals(0, pick.requestCode);
        // Id 7 is arbitrary, because Gallery ignores the URI and answers with path.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));

        // The pick result leads to the crop screen, which is started for a result and carries the
        // resolved file path in the picturepath extra.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(first.getPath(), crop.intent.getStringExtra("picturepath"));
        // The crop intent is replayed into a real SetHeadPortraitActivity so that its buttons can
        // be pressed.
        ActivityController<SetHeadPortraitActivity> set = Robolectric.buildActivity(SetHeadPortraitActivity.class, crop.intent).setup();
        // picked again on the crop screen
        set.get().findViewById(R.id.btn_re_choice_portrait).performClick();
        pick = shadowOf(set.get()).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        // Gallery switches to the red file before the second result is delivered.
        Gallery.path = picture.getPath();
        shadowOf(set.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8)));
        // settle lets the newly picked picture load into the crop screen before saving.
        Screen.settle();
        set.get().findViewById(R.id.btn_save_portrait).performClick();
        // The uploaded bytes are read immediately after this wait, so the test expects the crop
        // screen to finish only after the upload has completed.
        assertTrue(Screen.waitUntil(() -> set.get().isFinishing()));

        byte[] uploaded = server.avatar(token);
        assertNotNull(uploaded);
        // The uploaded copy is 400 by 400 whatever the 320 by 470 source was, and red at its
        // centre (200, 200), so it is the cropped second pick.
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        assertEquals(Color.RED, avatar.getPixel(200, 200));

        // The crop screen's result arrives as RESULT_CANCELED with no data, and the info screen is
        // still expected to show the new red avatar.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        ImageView portrait = info.findViewById(R.id.iv_user_info_portrait);
        // The wait covers loading the new avatar image into the view.
        assertTrue(Screen.waitUntil(() -> centre(portrait.getDrawable()) == Color.RED));
    }

    @Test
    public void aPickThatNoProviderAnswersChangesNothing() throws Exception {
        // No provider is registered for this authority, so the pick cannot be resolved to a path.
        Intent unknown = new Intent().setData(Uri.parse("content://other.gallery/images/9"));
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_user_info_portrait).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, unknown);
        // No crop screen is started, so the flow stops at the info screen.
        assertNull(shadowOf(info).getNextStartedActivityForResult());

        // The crop screen is opened directly with a blue picture, so that any later change would
        // show.
        Intent crop = new Intent(app, SetHeadPortraitActivity.class).putExtra("picturepath", picture("kept.png", Color.BLUE).getPath());
        SetHeadPortraitActivity set = Robolectric.buildActivity(SetHeadPortraitActivity.class, crop).setup().get();
        set.findViewById(R.id.btn_re_choice_portrait).performClick();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK, unknown);
        // After the unresolved re-pick, the blue picture is still the one shown.
        assertEquals(Color.BLUE, centre(set.portraitView.getDrawable()));
    }

    /** A picture as large as the screen, so it fills the crop frame. */
    private File picture(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the colour read back matches
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Returns the centre pixel of a bitmap drawable, or 0 for any other drawable and for null,
     * since instanceof is false for null. 0 is Color.TRANSPARENT, which matches none of the
     * colours the tests wait for, so a waitUntil keeps polling.
     */
    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
