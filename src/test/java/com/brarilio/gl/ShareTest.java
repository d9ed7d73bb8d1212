/*
 * Shares an article from FeedActivity to each platform through the dialog fragment tagged "share",
 * then checks that no dialog is left showing, including ShareDialogFragment's static
 * progressDialog. setUp opens the article with ArticleTest.articleIntent and settles, so the
 * page's loads finish before any tap. Every tap is followed by settle or waitUntil, because the
 * results arrive from other threads. WeChat counts as installed only where a test adds its package
 * to the shadow package manager.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import com.brarilio.gl.ui.ShareDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Share an article to a platform; after any share the page is usable again. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        activity = Robolectric.buildActivity(FeedActivity.class, ArticleTest.articleIntent(server, 34, "星辰传说新版本“流星雨”今日上线")).setup().get();
        Screen.settle();
    }

    @After
    public void tearDown() {
        Screen.finishRequests();
        server.stop();
    }

    /** Taps the page's share button, then the platform's button in the share dialog. */
    private void share(int platform) {
        // Clearing the toasts means a completion toast left by an earlier share cannot satisfy the
        // wait.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_share).performClick();
        // The fragment arrives through posted work, so the looper must run before
        // findFragmentByTag can see it.
        Screen.settle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getView().findViewById(platform).performClick();
    }

    private void assertNoDialogLeft() {
        Screen.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
        // Every dialog ever shown must be closed, not only the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertFalse(ShareDialogFragment.progressDialog != null && ShareDialogFragment.progressDialog.isShowing());
    }

    @Test
    public void shareToWechatCompletesAndLeavesNoDialog() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is registered so that sharing to WeChat is attempted instead of refused.
        shadowOf(context.getPackageManager()).installPackage(wechat);
        share(R.id.tv_share_weixin);
        assertTrue(Screen.waitUntil(() -> context.getString(R.string.share_complete).equals(ShadowToast.getTextOfLatestToast())));
        assertNoDialogLeft();
    }

    @Test
    public void qzoneReportsItsResultAndMissingWechatLeavesNoDialog() {
        share(R.id.tv_share_qq_zone);
        assertTrue(Screen.waitUntil(() -> context.getString(R.string.share_complete).equals(ShadowToast.getTextOfLatestToast())));
        assertNoDialogLeft();

        share(R.id.tv_share_weixin);
        // No WeChat package is installed in this test, so the refusal toast is there at once,
        // without a wait.
        assertEquals(context.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());
        assertNoDialogLeft();
    }

    @Test
    public void theShareDialogOutlivesARotationAndStillShares() {
        ActivityController<FeedActivity> controller = Robolectric.buildActivity(FeedActivity.class,
                ArticleTest.articleIntent(server, 34, "星辰传说新版本“流星雨”今日上线")).setup();
        Screen.settle();
        controller.get().findViewById(R.id.btn_share).performClick();
        Screen.settle();
        // Recreation replaces the activity, so the fragment manager must restore the share dialog,
        // and its button must still work with the new activity.
        controller.recreate();
        // The field now points at the new activity, so that assertNoDialogLeft checks it rather
        // than the destroyed one.
        activity = controller.get();
        Screen.settle();
        activity.getSupportFragmentManager().findFragmentByTag("share").getView().findViewById(R.id.tv_share_qq).performClick();
        assertTrue(Screen.waitUntil(() -> context.getString(R.string.share_complete).equals(ShadowToast.getTextOfLatestToast())));
        assertNoDialogLeft();
    }
}
