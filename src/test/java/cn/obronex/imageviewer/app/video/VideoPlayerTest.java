/*
 * Builds a MultiPartVideo from three local files whose durations are registered with
 * ShadowMediaPlayer, then checks that VideoPlayer treats them as one timeline. The total duration
 * is the sum of the parts, and positions and seeks use global milliseconds across the part
 * boundaries.
 */
package cn.obronex.imageviewer.app.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import cn.obronex.api.net.AbsVideo;
import cn.obronex.api.net.MultiPartVideo;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.database.VideoDataManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A video in parts plays as one timeline: its length, positions and seeks span the parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    @Test
    public void partsOfTenTwentyAndThirtySecondsMakeOneMinute() {
        Application app = TestApp.fresh(VideoDataManager.class, VideoPlayer.class);
        // 10000 + 20000 + 30000 ms = 60000 ms, the duration asserted below.
        long[] lengths = {10_000, 20_000, 30_000};
        Video[] parts = new Video[lengths.length];
        for (int i = 0; i < parts.length; i++) {
            Uri part = Uri.fromFile(new File(app.getFilesDir(), "part" + i + ".mp4"));
            // ShadowMediaPlayer has to be told each data source's duration before a player
            // prepares it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, part), new ShadowMediaPlayer.MediaInfo((int) lengths[i], 0));
            parts[i] = VideoUtil.create(part, 1000);
            ((AbsVideo) parts[i]).setDuration(lengths[i]);
        }
        VideoPlayer player = VideoPlayer.getInstance(app);
        // release clears whatever the shared instance held before this video is prepared.
        player.release();
        player.prepare(new MultiPartVideo(parts, "three parts"));
        assertEquals(60_000, player.getDuration());

        // 25000 lies past the first part's 10000 ms, so it is 15000 ms into the second part, yet
        // the position reads back globally as 25000.
        player.seekTo(25_000);
        assertEquals("15 s into the second part", 25_000, player.getCurrentPosition());
        // 55000 is 25000 ms into the third part, which starts at 10000 + 20000 = 30000.
        player.seekTo(55_000);
        assertEquals(55_000, player.getCurrentPosition());
        // seekToPart at 60000, the full length, with true lands back at position 0.
        player.seekToPart(60_000, true);
        assertEquals("from the end back to the start", 0, player.getCurrentPosition());
    }
}
