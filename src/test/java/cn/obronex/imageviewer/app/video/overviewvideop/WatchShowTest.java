/*
 * Drives the show screen end to end under Robolectric at a phone-sized configuration. fromHome
 * resets the app and the shared VideoPlayer instance, makes every media source report a fixed
 * length, opens home, taps a show, and builds the overview activity from the intent that tap
 * started. playing polls the player until its first video's address contains a given file name, so
 * each check waits for the screen to pick and start its source. The first test plays a show, seeks
 * by dragging the seek bar, switches to episode two, then opens a related show delivered through
 * newIntent. The second test plays a series and its second episode.
 */
package cn.obronex.imageviewer.app.video.overviewvideop;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.video.VideoPlayer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** A show watched on the phone: tapped on home, played on its screen, moved on, another episode, a related show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WatchShowTest {

    /**
     * Set by fromHome and read by playing and the assertions, so fromHome must run before either.
     */
    private VideoPlayer player;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Taps the show on home and opens the show's screen it starts. */
    private ActivityController<VideoOverviewActivity> fromHome(String title) {
        Application app = Screens.fresh(true);
        player = VideoPlayer.getInstance(TestApp.fresh(VideoPlayer.class));
        // Every source reports 1,440,000 ms, which is 24 minutes, the total the first test expects
        // to read as "24:00".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_440_000, 0));
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        ((View) Screens.text(home.findViewById(R.id.ll_section_container), title).getParent()).performClick();
        // Screens.started() supplies the intent the tap started, and setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(VideoOverviewActivity.class, Screens.started()).setup();
    }

    /** The address the screen's player plays, once it plays that file. */
    private String playing(String file) {
        // Both conditions must hold together: a player still playing the previous episode fails
        // the address check, so the wait lasts until the new file is actually playing.
        runUntil(() -> player.isPlaying() && player.getVideoInfo().getVideos()[0].getUri().toString().contains(file));
        return player.getVideoInfo().getVideos()[0].getUri().toString();
    }

    @Test
    public void aShowFromHomePlaysMovesOnAndChangesEpisodeAndShow() {
        ActivityController<VideoOverviewActivity> show = fromHome("River Town");
        VideoOverviewActivity screen = show.get();
        assertEquals("the better of the two addresses", "http://web-play.pptv.com/file/river-1.mp4?hd=1", playing("river-1"));
        TextView position = screen.findViewById(R.id.tv_duration_current_portrait);
        assertEquals("24:00", ((TextView) screen.findViewById(R.id.tv_duration_total_portrait)).getText().toString());

        View bar = screen.findViewById(R.id.csb_video_portrait);
        // Dragging from half to three quarters of the bar seeks to 0.75 × 1,440,000 = 1,080,000 ms
        // (18:00). After the 30 s idle below, the position should be about 1,110,000 ms, inside
        // the asserted 1,100,000–1,170,000 window, and the label should read 18:xx or 19:xx.
        Screens.drag(bar, 0.5f, 0.75f);
        // Advancing the main looper's clock lets playback time pass and lets the position label
        // update before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long at = player.getCurrentPosition();
        assertTrue("dragged to about three quarters of 24:00, then 30 s on: " + at, at > 1_100_000 && at < 1_170_000);
        assertTrue(position.getText().toString(), position.getText().toString().matches("1[89]:\\d\\d"));

        // Screens.text finds the view showing that text inside the content container; clicking the
        // "第2集" entry should switch episodes without leaving the screen.
        Screens.text(screen.findViewById(R.id.content_container), "第2集").performClick();
        assertEquals("http://web-play.pptv.com/file/river-2.mp4?hd=1", playing("river-2"));
        assertEquals("第2集", ((TextView) screen.findViewById(R.id.title_portrait)).getText().toString());

        ((View) Screens.text(screen.findViewById(R.id.content_container), "Paper Dragons").getParent()).performClick();
        show.newIntent(Screens.started());
        assertEquals("http://web-play.pptv.com/file/dragons-1.mp4?hd=1", playing("dragons-1"));
        Screens.text(screen.findViewById(R.id.content_container), "Paper Dragons");
    }

    @Test
    public void aMyeiSeriesFromHomeListsItsEpisodesAndPlaysThem() {
        VideoOverviewActivity screen = fromHome("风之谷的信").get();
        assertEquals("the address the form post answers", "http://api.tianxianle.com/file/feng-1.mp4", playing("feng-1"));
        Screens.text(screen.findViewById(R.id.content_container), "第2集").performClick();
        assertEquals("http://api.tianxianle.com/file/feng-2.mp4", playing("feng-2"));
    }
}
