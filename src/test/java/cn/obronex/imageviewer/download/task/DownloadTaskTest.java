/*
 * Runs download tasks through the TaskManager singleton and checks both the events each task
 * reports and what DownloadDao stores. Each test starts from TestApp.fresh with the image pipeline
 * initialised for that app. download adds a task and blocks up to 10 s on a latch that watch
 * releases when the task reaches the downloaded, error or cancel state. Events are strings made of
 * the task key and either a percentage or a state number, kept in a synchronized list that is
 * compared once the latch opens. The queue test uses Held, a task the test ends by hand, to watch
 * TaskManager run at most three tasks and keep a repeated key waiting.
 */
package cn.obronex.imageviewer.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.imageviewer.picture.Picture;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Pictures downloaded from their image host into the device's storage, and their records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private DownloadDao downloads;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = TestApp.fresh(TaskManager.class, DownloadDao.class, HttpClientManager.class);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        downloads = DownloadDao.getInstance(app);
    }

    private static Picture picture(String id) {
        // The image address is built from the id and the picture is marked loaded, unlike the bare
        // Picture in the error test, which has no image.
        Picture picture = new Picture("jandan", id, 2000);
        picture.setImage(new DefaultImage(Uri.parse("http://i.jandan.net/large/" + id + ".jpg")));
        picture.setLoaded(true);
        return picture;
    }

    private static Picture album(String id, Picture... pictures) throws Exception {
        // The album's own image comes from picture(id), its album id equals its id, and the given
        // pictures become its children.
        Picture album = picture(id);
        album.setHasAlbum(true);
        album.setAlbumId(id);
        album.setAlbums(List.of(pictures));
        return album;
    }

    /** Records what a task reports and counts down when it ends. */
    private CountDownLatch watch(Task task) {
        CountDownLatch end = new CountDownLatch(1);
        task.addListener(new TaskListener() {
            @Override
            public void onProgressChanged(Task task, int newProgress) {
                events.add(task.getKey() + " " + newProgress + "%");
            }

            @Override
            public void onStateChanged(Task task, int oldState, int newState) {
                events.add(task.getKey() + " state " + newState);
                // Only these three final states release the latch; every other change is just
                // recorded.
                if (newState == TaskBase.STATE_DOWNLOADED || newState == TaskBase.STATE_ERROR || newState == TaskBase.STATE_CANCEL) {
                    end.countDown();
                }
            }
        });
        return end;
    }

    private void download(Task task) throws InterruptedException {
        CountDownLatch end = watch(task);
        TaskManager.getInstance().addTask(task);
        // Fails the test if the task has not reached a final state within 10 s.
        assertTrue("task ended", end.await(10, TimeUnit.SECONDS));
    }

    private static boolean fileExists(Picture picture) {
        // After a download, a stored image's URI path names a local file, so its existence is
        // checked on disk.
        return new File(picture.getImage().getUri().getPath()).isFile();
    }

    @Test
    public void downloadsAnAlbumWithItsProgressAndRecord() throws Exception {
        Picture album = album("a1", picture("a1-1"), picture("a1-2"));
        download(new AlbumTask(album));

        String key = album.getDistinction();
        // States 102 and 103 come first. Progress then arrives in three steps truncated to whole
        // percents (33, 66, 100), and 106 ends the task.
        assertEquals(List.of(key + " state 102", key + " state 103", key + " 33%", key + " 66%", key + " 100%",
                key + " state 106"), events);
        assertTrue(downloads.isDownloaded(album));
        Picture stored = downloads.queryAllPictures().get(0);
        assertTrue(fileExists(stored));
        // The record keeps both child pictures, and each child's image is a file on disk.
        assertEquals(2, stored.getAlbums().size());
        assertTrue(fileExists(stored.getAlbums().get(1)));
    }

    @Test
    public void aSinglePictureIsStoredWithItsTags() throws Exception {
        Picture picture = picture("p1");
        picture.setTags(new String[]{"sea", "sky"});
        download(new SingleImageTask(picture));

        List<Picture> stored = downloads.queryAllPictures();
        assertEquals(1, stored.size());
        // Tags are stored joined with "|".
        assertEquals("sea|sky", stored.get(0).getTagsJoined());
        assertTrue(fileExists(stored.get(0)));
    }

    @Test
    public void aPictureThatCannotBeLoadedOrHasNoAlbumEndsInError() throws Exception {
        // A picture of an unknown source with no image goes from 102 straight to 107 without
        // reaching 103. The AlbumTask of a picture without an album reports only 107, under the
        // key shown.
        Picture unknown = new Picture("nowhere", "p1", 2000);
        download(new SingleImageTask(unknown));
        download(new AlbumTask(picture("p2")));

        assertEquals(List.of(unknown.getDistinction() + " state 102", unknown.getDistinction() + " state 107",
                "jandan_p2_false state 107"), events);
        assertTrue(downloads.queryAllPictures().isEmpty());
    }

    @Test
    public void aPictureWhoseImageIsGoneFromItsHostEndsInErrorAndIsNotStored() throws Exception {
        Picture gone = new Picture("jandan", "gone", 2000);
        // The host does not serve this address, so the task reaches 103 and then ends in 107, and
        // nothing is recorded.
        gone.setImage(new DefaultImage(Uri.parse("http://i.jandan.net/large/gone")));
        gone.setLoaded(true);
        download(new SingleImageTask(gone));

        String key = gone.getDistinction();
        assertEquals(List.of(key + " state 102", key + " state 103", key + " state 107"), events);
        assertTrue(downloads.queryAllPictures().isEmpty());
    }

    /** A task that runs until it is told it has ended. */
    private static class Held extends Task {
        /**
         * execute only moves to downloading and never finishes by itself; end() is the only way a
         * Held task reaches a final state.
         */
        Held(String key) {
            super(key);
        }

        @Override
        public void execute() {
            setState(TaskBase.STATE_DOWNLOADING);
        }

        void end() {
            setState(TaskBase.STATE_DOWNLOADED);
        }
    }

    @Test
    public void theQueueTakesAKeyOnceAndRunsAtMostThree() {
        List<Held> tasks = new ArrayList<>();
        // Four distinct keys t0 to t3 are added; only three run, and the fourth waits.
        for (int i = 0; i < 4; i++) {
            tasks.add(new Held("t" + i));
            TaskManager.getInstance().addTask(tasks.get(i));
        }
        // A new task with the key "t0" stays waiting and is not counted among the running ones.
        Held again = new Held("t0");
        TaskManager.getInstance().addTask(again);
        assertEquals(TaskBase.STATE_WAITTING, again.getState());
        assertEquals(3, TaskManager.getInstance().countRunning());
        assertEquals(TaskBase.STATE_WAITTING, tasks.get(3).getState());

        // Ending t0 frees a slot, which t3 takes at once, so three tasks run again.
        tasks.get(0).end();
        assertEquals(TaskBase.STATE_DOWNLOADING, tasks.get(3).getState());
        assertEquals(3, TaskManager.getInstance().countRunning());
    }

    @Test
    public void removingADownloadDeletesItsFilesAndAnAlbumNeedsAnImageForEachPicture() throws Exception {
        Picture album = album("a1", picture("a1-1"));
        download(new AlbumTask(album));
        Picture stored = downloads.queryAllPictures().get(0);
        File file = new File(stored.getAlbums().get(0).getImage().getUri().getPath());

        // Removing the record also deletes the child's image file, and the album no longer counts
        // as downloaded.
        assertTrue(downloads.removePictures(List.of(stored)));
        assertFalse(file.exists());
        assertFalse(downloads.isDownloaded(album));
        // With only the stored record's own image in the list, savePicture returns false.
        assertFalse(downloads.savePicture(album, List.of(stored.getImage())));
    }
}
