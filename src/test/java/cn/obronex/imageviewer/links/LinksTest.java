package cn.obronex.imageviewer.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.obronex.imageviewer.config.PrefsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The links file: from the content server, else the stored copy, else the bundled default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinksTest {

    private static final String BASE = "http://content.example/android/imageviewer/";
    /** The links address with nothing listening behind it: the server is down. */
    private static final String DOWN = "http://content.example:9/android/imageviewer/link_v22/links";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void serverThenStoredCopyThenBundledDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LinksDatabase database = LinksDatabase.getInstance(context);

        PrefsUtil.putString(context, "main_link", DOWN);
        assertEquals(BASE + "update/info", refreshed(new CachedLinkSource(context)).getLink("update_info"));

        // The stand-in redirects from link_v22 to link_v23; the new address is kept.
        PrefsUtil.putString(context, "main_link", BASE + "link_v22/links");
        assertNull(database.getAllLinks());
        CachedLinkSource online = refreshed(new CachedLinkSource(context));
        assertEquals(BASE + "update/info?links=v23", online.getLink("update_info"));
        assertEquals(BASE + "page/home", online.getLink("page_home"));
        assertEquals(BASE + "link_v23/links", PrefsUtil.getString(context, "main_link", null));
        for (int i = 0; i < 100 && database.getAllLinks() == null; i++) {
            Thread.sleep(50);
        }

        PrefsUtil.putString(context, "main_link", DOWN);
        CachedLinkSource offline = refreshed(new CachedLinkSource(context));
        assertEquals(BASE + "update/info?links=v23", offline.getLink("update_info"));
        assertEquals(18, database.getAllLinks().size());
    }

    private static CachedLinkSource refreshed(CachedLinkSource source) throws InterruptedException {
        source.refresh();
        for (int i = 0; i < 200 && !source.hasLinks(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return source;
    }
}
