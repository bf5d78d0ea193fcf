package cn.obronex.imageviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The main loop of the test, run while the app's background threads (network, database) do their part. */
public final class MainLoop {

    /** Runs the main loop until the condition holds, for up to 20 seconds. */
    public static void runUntil(BooleanSupplier condition) {
        until(condition, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(20);
        });
    }

    /**
     * Runs the main loop a task at a time until the condition holds, for up to 20 seconds, so that
     * no task runs after the one that makes it hold (a VR frame may ask for the next one at once).
     */
    public static void stepUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        until(condition, () -> {
            if (main.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                pause(1);
            } else {
                main.runOneTask();
            }
        });
    }

    /** Takes the step until the condition holds, for up to 20 seconds. */
    private static void until(BooleanSupplier condition, Runnable step) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("in time", System.currentTimeMillis() < end);
            step.run();
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main loop for the given time, while the background threads settle. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end);
    }
}
