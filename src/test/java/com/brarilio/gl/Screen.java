/*
 * Helpers that let Robolectric tests wait for work done on other threads and then read what a view
 * tree shows. waitUntil and settle both run the main looper in 20 ms steps against a 10 s
 * wall-clock limit. finishRequests builds on waitUntil by scanning every live thread's stack, and
 * texts walks the view hierarchy depth first. Tests call finishRequests in their teardown before
 * stopping the server, so that no late answer reaches the next test.
 */
package com.brarilio.gl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: waiting for ApiClient's threads, and reading the screen. */
public final class Screen {
    private Screen() {
    }

    /** Runs the main looper, which ApiClient's threads post their answers to, until the condition holds (10 s at most). */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time rather than the looper's clock, because the answers
        // come from real threads that idling the looper does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass first runs every task posted so far, so the condition sees the answers
            // that arrived during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees it, then gives up with
                // false, as if the time had run out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the background work that is under way finish: the looper stays idle for a while. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        // Ends once 400 ms pass with nothing posted, or after 10 s in all even if the looper never
        // stays quiet.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                // Any task found restarts the quiet period: with tasks at 0 and 300 ms, the loop
                // ends no earlier than 700 ms.
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Waits (10 s at most) until no request of the app's is under way and the main looper is idle, so
     * that no answer reaches the next test's screens after this test's have gone.
     */
    public static void finishRequests() {
        waitUntil(() -> {
            // A request counts as under way while any thread has a frame of one of these classes
            // anywhere on its stack; matching by prefix also catches their inner classes.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    String name = frame.getClassName();
                    if (name.startsWith("com.brarilio.gl.download.ApiClient$ApiTask")
                            || name.startsWith("com.sytarel.support.RequestManager$RequestTask")
                            || name.startsWith("com.c.a.b.i")) {
                        return false;
                    }
                }
            }
            // The result of waitUntil is ignored, so a request that never ends only costs the 10
            // s.
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The texts of the visible text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so the indexes the tests assert on count only views that
            // show something.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
