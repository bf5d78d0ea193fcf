package cn.obronex.imageviewer.app.video.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A video file on the phone, played by the app's player from where it was left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVideoTest {

    /** The player screen's part: the app's player plays what the presenter hands it. */
    static class Screen implements LocalVideoContract.View2 {
        final VideoPlayer player;
        String title;
        String source;

        Screen(VideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onResult(LocalVideoContract.Presenter presenter) {
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public void loadVideo(FullVideo video, long position) {
            player.release();
            player.prepare(video);
            player.seekTo(position);
            player.setPlayWhenReady(true);
        }

        @Override
        public void showVideoInfo(String title, String source, Uri tag) {
            this.title = title;
            this.source = source;
        }
    }

    @Test
    public void aVideoFilePlaysFromWhereItWasLeft() {
        Application app = TestApp.fresh(VideoDataManager.class, VideoPlayer.class);
        Uri file = Uri.fromFile(new File(app.getFilesDir(), "holiday.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, file), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LocalVideo video = new LocalVideo(new FullVideoWrapper(VideoUtil.create(file, 1000), file.getPath()));
        video.setTitle("holiday");
        new RecordStoreImpl(app).updateRecord(video.getVideo(), 20_000).blockingFirst();
        DataCache.getInstance().setLocalVideo(video);

        Screen screen = new Screen(VideoPlayer.getInstance(app));
        LocalVideoPresenter presenter = new LocalVideoPresenter(app, screen);
        presenter.openSection();
        MainLoop.runUntil(() -> screen.player.isPlaying() && screen.player.getDuration() > 0);

        assertEquals("holiday", screen.title);
        assertEquals("本地", screen.source);
        assertEquals(60_000, screen.player.getDuration());
        assertEquals(20_000, presenter.getPosition(), 1_000);
        assertSame(video.getVideo(), screen.player.getVideoInfo());
    }
}
