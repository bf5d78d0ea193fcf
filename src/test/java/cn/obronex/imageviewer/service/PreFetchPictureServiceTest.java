/*
 * Opens a chapter of a comic in ComicGallery against the stub sites and takes the service intent
 * that moving the gallery's current index starts. It then runs PreFetchPictureService with that
 * intent under Robolectric and checks which pictures reached ThumbnailCache. The stub server
 * starts once for the class, and each test sets the app into AppHolder and initializes Fresco with
 * the app's pipeline config before the gallery runs. The chapter's pictures are read from
 * DataCache after the service has been started. The main loop is run until the service stops
 * itself before the cache is checked.
 */
package cn.obronex.imageviewer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.config.ThumbnailCache;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.picture.Picture;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The gallery's next pictures fetched ahead by PreFetchPictureService, from a U17 comic chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreFetchPictureServiceTest {

    private Application app;

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppHolder and Fresco are set up again for each test, on the application Robolectric
        // provides for that test.
        AppHolder.context = app;
        Fresco.initialize(app, PipelineConfig.createConfig(app));
    }

    /** A chapter of "Star Courier" as the gallery shows it, opened at a picture: the start it asks for. */
    private Intent openChapterAt(int chapter, int position) {
        // Loads the comic's chapter list synchronously, as ComicGallery pages it, and takes the
        // first page's value.
        List<GalleryDataSource> chapters = new ComicGallery(new Comic("comic_u17", "195"), 0, 0)
                .loadFirstPage().blockingFirst().getValue();
        GalleryDataSource item = chapters.get(chapter);
        item.loadItems().blockingFirst();
        // Moving the current index is what starts the prefetch service. The started intent is
        // checked to target that service, then returned so the test can deliver it by hand.
        item.setCurrentIndex(position);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreFetchPictureService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Until the service stops itself after the last picture. */
    private static void runUntilStopped(ServiceController<PreFetchPictureService> service) {
        // isStoppedBySelf turns true once the service calls stopSelf, so this waits for the fetch
        // to end rather than for a fixed time.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static String key(Picture picture) {
        return picture.getImage().getUri().toString();
    }

    @Test
    public void fetchesTheChapterFromTheOpenedPictureToItsEnd() throws Exception {
        // Chapter 0 is opened at picture 1, and the intent is delivered through create and then
        // startCommand with start id 1.
        ServiceController<PreFetchPictureService> service = Robolectric
                .buildService(PreFetchPictureService.class, openChapterAt(0, 1)).create().startCommand(0, 1);
        List<Picture> pictures = DataCache.getInstance().getVrItems();
        // Once the service has started, DataCache holds the chapter's pictures, and chapter 0 has
        // 3.
        assertEquals(3, pictures.size());
        runUntilStopped(service);
        // Fetching starts at the opened picture: picture 0 lies before position 1 and is not
        // cached, while pictures 1 and 2 are.
        assertNull(ThumbnailCache.getInstance().getThumbnail(key(pictures.get(0))));
        assertNotNull(ThumbnailCache.getInstance().getThumbnail(key(pictures.get(1))));
        assertNotNull(ThumbnailCache.getInstance().getThumbnail(key(pictures.get(2))));
    }

    @Test
    public void aForcedStartWhileFetchingStartsAgainFromItsPosition() throws Exception {
        ServiceController<PreFetchPictureService> service = Robolectric
                .buildService(PreFetchPictureService.class, openChapterAt(1, 1)).create().startCommand(0, 1);
        List<Picture> pictures = DataCache.getInstance().getVrItems();
        assertEquals(2, pictures.size());
        service.withIntent(openChapterAt(1, 0)).startCommand(0, 2);
        runUntilStopped(service);
        // Both pictures are cached, including picture 0, which the first start at position 1 does
        // not cover, so the fetch began again from the second start's position.
        assertNotNull(ThumbnailCache.getInstance().getThumbnail(key(pictures.get(0))));
        assertNotNull(ThumbnailCache.getInstance().getThumbnail(key(pictures.get(1))));
    }
}
