/*
 * Checks that CachedLinkSource resolves link names from the content server when it answers and
 * falls back to a stored copy when it is down, and that RemoteLinkSource does the same from the
 * debug address. Both read the links address from preferences, so each phase rewrites the
 * preference before building a new source. The server's redirect to a newer links file is
 * followed, and the new address is written back to "main_link". refreshed() starts a refresh and
 * waits until the source reports links.
 */
package cn.obronex.imageviewer.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.config.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The links file: from the content server, else the stored copy, else the bundled default. */
public class LinksTest extends StandInServerTest {

    /**
     * Every expected link starts with this prefix. Links from the v23 file end in "?links=v23",
     * while the first lookup, made before any copy is stored, has no such query.
     */
    private static final String BASE = "http://content.example/android/imageviewer/";
    /** The links address with nothing listening behind it: the server is down. */
    private static final String DOWN = "http://content.example:9/android/imageviewer/link_v22/links";

    @Test
    public void serverThenStoredCopyThenBundledDefault() throws Exception {
        Context context = TestApp.fresh(LinksDatabase.class);
        LinksDatabase database = LinksDatabase.getInstance(context);

        PrefsUtil.putString(context, "main_link", DOWN);
        // The server is down and nothing is stored yet, so the link comes without the v23 query.
        assertEquals(BASE + "update/info", refreshed(new CachedLinkSource(context)).getLink("update_info"));

        // The stand-in redirects from link_v22 to link_v23 over https on the same host; the new address is kept.
        PrefsUtil.putString(context, "main_link", BASE + "link_v22/links");
        // The first phase wrote nothing to the database, so the online phase starts with no stored
        // copy.
        assertNull(database.getAllLinks());
        CachedLinkSource online = refreshed(new CachedLinkSource(context));
        assertEquals(BASE + "update/info?links=v23", online.getLink("update_info"));
        assertEquals(BASE + "page/home", online.getLink("page_home"));
        assertEquals("https://content.example/android/imageviewer/link_v23/links", PrefsUtil.getString(context, "main_link", null));
        // The stored copy can appear after hasLinks is already true, so this polls up to 100 times
        // at 50 ms, about 5 s. Without the wait, the offline phase could run before the copy
        // exists.
        for (int i = 0; i < 100 && database.getAllLinks() == null; i++) {
            Thread.sleep(50);
        }

        PrefsUtil.putString(context, "main_link", DOWN);
        CachedLinkSource offline = refreshed(new CachedLinkSource(context));
        assertEquals(BASE + "update/info?links=v23", offline.getLink("update_info"));
        // The offline source answers with the v23 links from the stored copy, and the row count
        // checks that the whole list was stored.
        assertEquals(18, database.getAllLinks().size());
    }

    @Test
    public void debugSourceFollowsTheRedirects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(context, "prefs_debug_setting_content_debug_url", "http://links.example/android/imageviewer/debug/links_v16/links");
        RemoteLinkSource debug = refreshed(new RemoteLinkSource(context));
        assertEquals(BASE + "update/info?links=v23", debug.getLink("update_info"));
    }

    /**
     * Generic so that callers keep the concrete source type. The wait on hasLinks is needed
     * because the links may arrive after refresh returns.
     */
    private static <T extends LinkSource> T refreshed(T source) throws InterruptedException {
        source.refresh();
        idleUntil(source::hasLinks);
        return source;
    }
}
