/*
 * Exercises the library repository, which holds collected pictures, comics and shows, and the
 * separate view-history store, each built on a fresh app for every test. Every call returns an
 * observable that the test blocks on with blockingFirst, so each write has finished before the
 * next read. Lists are compared as their distinction strings in order, which checks both which
 * items are present and how they are ordered. Tests that check order space their writes with
 * later().
 */
package cn.obronex.imageviewer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.database.ViewHistoryManager;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pocket: pictures, comics and shows collected, and what was viewed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketStorageTest {

    private Application app;
    private LibraryRepository library;
    private HistoryStore history;

    @Before
    public void setUp() {
        // Called in @Before, so each test starts from the app returned here, given the store and
        // prefs classes the tests below write through.
        app = TestApp.fresh(CollectionPictureStore.class, ComicCollectionDao.class, VideoDataManager.class,
                ViewHistoryManager.class, MinePrefs.class);
        // The library's getHistory() lists collected pictures. Items that were viewed are read
        // through the HistoryStore built next.
        library = new LibraryRepositoryImpl(app);
        history = new HistoryStoreImpl(app);
    }

    /**
     * Builds a picture whose title and image address come from id. For example, "p1" gives the
     * title "picture p1" and an image ending in /p1.jpg. The source and the 2000 are the same for
     * every picture here, so only id tells pictures apart.
     */
    private static Picture picture(String id) {
        Picture picture = new Picture("baidu", id, 2000);
        picture.setTitle("picture " + id);
        picture.setImage(new DefaultImage(Uri.parse("http://image.baidu.com/" + id + ".jpg")));
        return picture;
    }

    /** A picture of an album whose pictures are known, as the gallery holds one while it is viewed. */
    private static Picture albumPicture(String id) throws Exception {
        Picture picture = picture(id);
        picture.setHasAlbum(true);
        picture.setAlbumId("album-" + id);
        // The album holds one picture whose id is the parent's with "-1" added, so "p1" gives an
        // album of "p1-1". Only these album pictures are added to the view history below.
        picture.setAlbums(Collections.singletonList(picture(id + "-1")));
        return picture;
    }

    /** Lets the (real) clock move on, so that what is stored next is newer. */
    private static void later() throws InterruptedException {
        // Without the pause, two writes close together could carry the same time, and the order
        // asserted after them could come out either way.
        Thread.sleep(5);
    }

    /**
     * Keeps list order, so an assertEquals on the result checks membership and order at once.
     */
    private static List<String> distinctions(List<? extends PhotoItem> items) {
        List<String> result = new ArrayList<>();
        for (PhotoItem item : items) {
            result.add(item.getDistinction());
        }
        return result;
    }

    /**
     * Takes the first emission of the history and unwraps each timestamped entry to its item. The
     * result comes back newest first, as the history store lists it.
     */
    private List<String> viewed() {
        List<PhotoItem> items = new ArrayList<>();
        for (HistoryTimeStampData entry : history.getHistory().blockingFirst()) {
            items.add(entry.getData());
        }
        return distinctions(items);
    }

    @Test
    public void collectsListsAndRemovesAPictureAComicAndAShow() {
        Picture picture = picture("p1");
        Comic comic = new Comic("u17", "c1");
        Show show = new Show("bilibili", "s1", 1);

        // Each add reports true, and blockingFirst waits for it, so the lists read next already
        // contain the item.
        assertTrue(library.addPicture(picture).blockingFirst());
        assertTrue(library.addCollection(comic).blockingFirst());
        assertTrue(library.addShowCollection(show).blockingFirst());
        // Each kind lands in its own list: pictures in getHistory, comics in getFavorites and
        // shows in getCollections. Each list holds exactly the one item added.
        assertEquals(List.of(picture.getDistinction()), distinctions(library.getHistory().blockingFirst()));
        assertEquals(List.of(comic.getDistinction()), distinctions(library.getFavorites().blockingFirst()));
        assertEquals(List.of(show.getDistinction()), distinctions(library.getCollections().blockingFirst()));

        library.removePicture(picture).blockingFirst();
        library.removeCollection(comic).blockingFirst();
        library.removeShowCollection(show).blockingFirst();
        // After the three removals the picture list is empty, and both membership checks report
        // false.
        assertTrue(library.getHistory().blockingFirst().isEmpty());
        assertFalse(library.hasCollection(comic).blockingFirst());
        assertFalse(library.isShowCollected(show).blockingFirst());
    }

    @Test
    public void collectingAgainKeepsOneEntryAndPutsItFirst() throws InterruptedException {
        Comic first = new Comic("u17", "c1");
        Comic second = new Comic("u17", "c2");
        // The order of writes is c1, c2, then c1 again. Collecting c1 again must not add a second
        // entry, and the list is newest first, so c1 ends up ahead of c2.
        library.addCollection(first).blockingFirst();
        later();
        library.addCollection(second).blockingFirst();
        later();
        library.addCollection(first).blockingFirst();
        assertEquals(List.of(first.getDistinction(), second.getDistinction()),
                distinctions(library.getFavorites().blockingFirst()));

        Picture picture = picture("p1");
        // The same picture is added twice and only the count is checked, so no pause is needed
        // between the two adds.
        library.addPicture(picture).blockingFirst();
        library.addPicture(picture).blockingFirst();
        assertEquals(1, library.getHistory().blockingFirst().size());
    }

    @Test
    public void aCollectedPictureComesBackWithItsTagsAndImage() {
        Picture picture = picture("p1");
        // Tags come back joined with a bar, so {sea, sky} gives "sea|sky", and the image URI
        // survives the round trip through storage.
        picture.setTags(new String[]{"sea", "sky"});
        library.addPicture(picture).blockingFirst();

        Picture stored = library.getHistory().blockingFirst().get(0);
        assertEquals("sea|sky", stored.getTagsJoined());
        assertEquals(picture.getImage().getUri(), stored.getImage().getUri());
    }

    @Test
    public void aViewedPictureIsInTheHistoryUntilItIsCleared() throws Exception {
        Picture picture = albumPicture("p1");
        // addHistory reports true when the entry is recorded. Compare the no-history test, where
        // it reports false.
        assertTrue(history.addHistory(picture).blockingFirst());
        assertEquals(List.of(picture.getDistinction()), viewed());

        history.removeHistory(picture).blockingFirst();
        assertTrue(viewed().isEmpty());
    }

    @Test
    public void historyIsNewestFirstAcrossKindsAndViewingAgainMovesAnItemUp() throws Exception {
        Picture picture = albumPicture("p1");
        Comic comic = new Comic("u17", "c1");
        Show show = new Show("bilibili", "s1", 1);
        // The viewing order is p1, c1, s1, then p1 again. Viewing p1 again moves it to the front
        // instead of adding a duplicate, so the expected list is p1, s1, c1, with all three kinds
        // in one timeline.
        history.addHistory(picture).blockingFirst();
        later();
        history.addHistory(comic).blockingFirst();
        later();
        history.addHistory(show).blockingFirst();
        later();
        history.addHistory(picture).blockingFirst();

        assertEquals(List.of(picture.getDistinction(), show.getDistinction(), comic.getDistinction()), viewed());
    }

    @Test
    public void nothingIsRecordedWhileNoHistoryIsOn() throws Exception {
        // The flag is set on the same app the history store was built with. Both adds then return
        // false, and the history stays empty.
        MinePrefs.getInstance(app).setNoHistory(true);

        assertFalse(history.addHistory(albumPicture("p1")).blockingFirst());
        assertFalse(history.addHistory(new Comic("u17", "c1")).blockingFirst());
        assertTrue(viewed().isEmpty());
    }
}
