/*
 * Covers three kinds of progress kept per item: video playback positions in RecordStoreImpl, a
 * show's last episode in TrackStoreImpl, and the chapter and page a comic was left at in
 * TrackRepositoryImpl. Each test starts from a fresh app with the video and comic stores and the
 * prefs reset. Two round trips read back through a new instance, so the value must come from
 * storage and not from the instance that wrote it. Every call is blocked on with blockingFirst.
 */
package cn.obronex.imageviewer.trackdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.track.TrackRepository;
import cn.obronex.imageviewer.track.TrackRepositoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where a video was left, the last episode watched of a show, and the page a comic was left at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.fresh(VideoDataManager.class, ComicCollectionDao.class, MinePrefs.class);
    }

    private static FullVideo video(String name) {
        // Builds a local file video from the name alone. The 1000 and the null are the same for
        // every call, so two calls with one name refer to the same record.
        return new FullVideoWrapper(VideoUtil.create(Uri.parse("file:///sdcard/Movies/" + name), 1000), null);
    }

    @Test
    public void keepsAndRestoresThePlaybackPosition() {
        FullVideo video = video("a.mp4");
        // updateRecord stores 42 s for the video and reports true.
        assertTrue(new RecordStoreImpl(app).updateRecord(video, 42_000L).blockingFirst());

        // insertRecord returns the stored position for the video, and here it is read back as
        // 42_000 through a new instance.
        assertEquals(42_000L, (long) new RecordStoreImpl(app).insertRecord(video).blockingFirst());
    }

    @Test
    public void theLastPositionWinsAndAnUnseenVideoStartsAtTheBeginning() {
        RecordStore records = new RecordStoreImpl(app);
        records.updateRecord(video("a.mp4"), 42_000L).blockingFirst();
        // A later update replaces the earlier one, so storing 42 s and then 7 s leaves 7 s.
        records.updateRecord(video("a.mp4"), 7_000L).blockingFirst();

        assertEquals(7_000L, (long) records.insertRecord(video("a.mp4")).blockingFirst());
        // A video with no record gives 0, so playback starts at the beginning.
        assertEquals(0L, (long) records.insertRecord(video("b.mp4")).blockingFirst());
    }

    @Test
    public void theLastEpisodeOfAShowIsKeptUnlessNoHistoryIsOn() {
        TrackStore tracks = new TrackStoreImpl(app);
        Show show = new Show("bilibili", "s1", 1);
        ShowTrack track = new ShowTrack(show.getDistinction());
        track.setLastEpisodeId("e2");
        track.setLastEpisodeName("Episode 2");

        // hasTrack(track) writes the track and returns true, after which findTrack sees "e2" for
        // the same show.
        assertTrue(tracks.hasTrack(track).blockingFirst());
        assertEquals("e2", tracks.findTrack(show).blockingFirst().getLastEpisodeId());
        // A show with nothing stored still yields a track, with a null episode id, so callers get
        // no empty result here.
        assertNull(tracks.findTrack(new Show("bilibili", "s2", 1)).blockingFirst().getLastEpisodeId());

        // With no-history on, writing "e3" is refused with false, and the stored "e2" is kept.
        MinePrefs.getInstance(app).setNoHistory(true);
        track.setLastEpisodeId("e3");
        assertFalse(tracks.hasTrack(track).blockingFirst());
        assertEquals("e2", tracks.findTrack(show).blockingFirst().getLastEpisodeId());
    }

    @Test
    public void aComicOpensWhereItWasLeft() {
        TrackRepository tracks = new TrackRepositoryImpl(app);
        Comic comic = new Comic("u17", "c1");
        ComicTrack track = new ComicTrack(comic.getDistinction());
        track.setLastChapterId("ch3");
        track.setLastImageInChapter(12);
        // The track is saved through one repository and read through a new one, and both the
        // chapter id and image index 12 come back.
        tracks.saveTrack(track).blockingFirst();

        ComicTrack restored = new TrackRepositoryImpl(app).getTrack(comic).blockingFirst();
        assertEquals("ch3", restored.getLastChapterId());
        assertEquals(12, restored.getLastImageInChapter());
    }
}
