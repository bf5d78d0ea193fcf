/*
 * Checks the section loaders against the content server, after LinksManager has fetched its links
 * before each test. Fetching the section by its numeric type yields a page naming its channel and
 * module URLs under BASE. The two section sources then produce the list shown at the section's
 * top. CachedSectionSource must return the identical response to a second, new instance, while
 * NetworkSectionSource interleaves shows from several channels.
 */
package cn.obronex.imageviewer.app.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.banner.BannerResponse;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.links.LinksManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** A section's page and the list at its top, from the content server and the sites it names. */
public class SectionSourcesTest extends StandInServerTest {

    private static final String BASE = "http://content.example/android/imageviewer/";

    private static List<String> titles(ModulesResponse response) {
        // A failed response reports its own message as the assertion text.
        assertTrue(response.message, response.isSuccess());
        List<String> titles = new ArrayList<>();
        for (PhotoItem item : response.getModules()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Before
    public void loadLinks() throws InterruptedException {
        LinksManager links = LinksManager.getInstance(TestApp.fresh(LinksManager.class));
        // refresh works in the background. idleUntil waits for hasLinks, so the fetches below can
        // resolve their URLs.
        links.refresh();
        idleUntil(links::hasLinks);
    }

    @Test
    public void theVrSectionNamesItsListsAndShowsTheOwnThreeDVideos() {
        BannerResponse page = RemoteDataSource.fetchSectionByType(115);
        assertTrue(page.message, page.isSuccess());
        assertEquals(BASE + "categories/vr", page.getData().channelUrl);
        assertEquals(BASE + "home/modules", page.getData().moduleUrl);

        // blockingFirst waits for the first emission of the observable.
        ModulesResponse top = new CachedSectionSource().load().blockingFirst();
        assertEquals(List.of("3D 海底", "3D 星空"), titles(top));
        // The identity check uses a new CachedSectionSource, so the cache outlives the instance
        // that filled it.
        assertSame("kept for the next visit", top, new CachedSectionSource().load().blockingFirst());
    }

    @Test
    public void theVideoSectionTakesOneShowFromEachOfFourChannelsInTurn() {
        // The expected order is round-robin: the first show of each of four channels, one after
        // another.
        ModulesResponse top = new NetworkSectionSource().load().blockingFirst();
        // series, anime, movies, variety
        assertEquals(List.of("River Town", "Paper Dragons", "River Light", "Kitchen Night"), titles(top));
    }
}
