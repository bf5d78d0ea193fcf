/*
 * Adds a local video file of 60 seconds to LocalMediaStore, walks from the home screen through the
 * pocket's local tab and video list to LocalVideoActivity, then checks playback on VideoPlayer.
 * Time moves only while the main Looper is idled, so each position check follows the simulated
 * clock, and the asserted ranges leave room for how far the looper has run. The bar and the
 * picture are driven by taps and drags, and both end with a seek.
 */
package cn.obronex.imageviewer.app.video.local;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.database.LocalMediaStore;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** A video file kept in the pocket: found among its local videos by its title, played on its screen, moved on by its bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LocalVideoTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The home screen is opened against this server.
        StubServer.start();
    }

    /** Taps the row that shows the words on the screen once it is laid out (the pocket's other tabs lie beside it). */
    private static void tap(View root, String text) {
        // One second of idling lets the pocket lay out before its views are looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only views with a visible global rect count, because the same words can sit in
        // neighbouring tabs that are off screen.
        runUntil(() -> Screens.withText(root, text).stream().anyMatch(view -> view.getGlobalVisibleRect(new Rect())));
        View row = Screens.withText(root, text).stream().filter(view -> view.getGlobalVisibleRect(new Rect())).findFirst().get();
        // The matched TextView is usually not the clickable row, so the loop climbs its parents to
        // the first one with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aVideoFromThePocketsLocalVideosPlaysOnItsScreenAndMovesOn() throws Exception {
        Application app = Screens.fresh(false);
        VideoPlayer player = VideoPlayer.getInstance(TestApp.fresh(VideoPlayer.class));
        File file = new File(app.getFilesDir(), "holiday.mp4");
        // The file is empty, but the media info registered for its URI makes ShadowMediaPlayer
        // report 60000 ms.
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LocalVideo video = new LocalVideo(new FullVideoWrapper(VideoUtil.create(Uri.fromFile(file), 1000), file.getPath()));
        video.setTitle("holiday");
        LocalMediaStore.getInstance(app).addVideo(video);

        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.iv_pocket).performClick();
        // The search starts from the root of the window that holds tl_pocket, so every view in the
        // pocket can be found.
        View pocket = home.findViewById(R.id.tl_pocket).getRootView();
        Screens.text(pocket, "本地").performClick();
        tap(pocket, "视频");
        tap(pocket, "holiday");
        Intent intent = Screens.started();
        assertEquals(LocalVideoActivity.class.getName(), intent.getComponent().getClassName());

        LocalVideoActivity screen = Screens.open(intent);

        // Waits until playback has begun and the length is known, so that the bar's fractions map
        // onto 60000 ms.
        runUntil(() -> player.isPlaying() && player.getDuration() > 0);
        assertEquals(Uri.fromFile(file), player.getVideoInfo().getVideos()[0].getUri());
        assertEquals("holiday", ((TextView) screen.findViewById(R.id.title_landscape)).getText().toString());

        View picture = screen.findViewById(R.id.video_layout);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre, 50 ms apart, make a tap. The idle that follows lets the
        // bar appear.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, picture.getHeight() / 2f, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, picture.getWidth() / 2f, picture.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = screen.findViewById(R.id.csb_video_landscape);
        assertTrue("a tap on the picture shows the bar", bar.isShown());
        // Dragging from half to three quarters of the bar seeks to about 45000 ms. Five more
        // seconds of idling then give about 50000 ms, inside the 47000 to 55000 window, and the
        // position text reads 00:4x or 00:5x.
        Screens.drag(bar, 0.5f, 0.75f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long at = player.getCurrentPosition();
        assertTrue("dragged to about three quarters of 01:00, then 5 s on: " + at, at > 47_000 && at < 55_000);
        TextView position = screen.findViewById(R.id.tv_duration_current_landscape);
        assertTrue(position.getText().toString(), position.getText().toString().matches("00:[45]\\d"));

        // Fifteen more seconds carry any position in that window to the end, where it stays at the
        // full 60000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("played to the end", 60_000, player.getCurrentPosition());
        screen.findViewById(R.id.iv_stop_landscape).performClick();
        // With playback stopped, dragging the picture from three quarters to a quarter of its
        // width seeks backwards from the end, landing between 50000 and 60000 ms.
        Screens.drag(picture, 0.75f, 0.25f);
        shadowOf(Looper.getMainLooper()).idle();
        at = player.getCurrentPosition();
        assertTrue("a drag to the left on the picture at the end goes back: " + at, at > 50_000 && at < 60_000);
    }
}
