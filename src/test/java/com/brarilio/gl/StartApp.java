/*
 * Starts the app under Robolectric against a StubServer, waits for its first loads, then prints
 * the launcher's class name and every visible text on its screen in layout order. Nothing is
 * asserted, and the finally block stops the server even when setup throws.
 */
package com.brarilio.gl;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The start: the stand-in server, the launcher activity under Robolectric, the first loads, then
 * what the screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        StubServer server = StubServer.start();
        // the image cache goes to external storage, not into the working directory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // settle returns only after the looper has stayed quiet for 400 ms, so the printed
            // texts include the first answers.
            Screen.settle();
            System.out.println("=== " + controller.get().getClass().getSimpleName() + " ===");
            for (String text : Screen.texts(controller.get().getWindow().getDecorView())) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }
}
