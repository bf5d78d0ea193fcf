package cn.obronex.imageviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Base of the tests that reach the stand-in servers; sets the context the app's classes read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StandInServerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setAppContext() {
        TestApp.fresh();
    }

    /** Lets the main looper deliver what background work posts, until done or ten seconds pass. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
