package cn.obronex.imageviewer;

import android.app.Application;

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
}
