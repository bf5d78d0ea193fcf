/*
 * Plays stub clips through VideoTexturePlayer and checks how it scales the screen it draws on.
 * ExoVideoPlayer adapts a SimpleExoPlayer to the VideoPlayer interface and forwards its size,
 * loading, state and error callbacks to the one VideoListener set on it. clip registers a 10,000
 * ms clip with Robolectric's MediaPlayer shadow that reports the given size 1 ms into playback.
 * play wires a player to a 1.6 x 0.9 screen, runs the main looper for 100 ms and returns the
 * screen's scale.
 */
package cn.obronex.vr.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.scene.model.QuadScene;

import com.badlogic.gdx.backends.android.y;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The VR video player plays a local file through ExoPlayer and fits the screen to the video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrVideoPlayerTest {

    /** The app's side of the player: ExoPlayer behind the VR player's interface. */
    static class ExoVideoPlayer implements VideoPlayer {
        /**
         * The wrapped player; each VideoPlayer call below maps onto it.
         */
        final SimpleExoPlayer exo;
        /**
         * Receives the forwarded events; the callbacks call it directly, so it must be set before
         * playback starts.
         */
        VideoListener listener;

        ExoVideoPlayer(Context context) {
            exo = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, null, 0), null, null);
            exo.setVideoListener(new SimpleExoPlayer.VideoListener() {
                public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
                    // Only width and height are passed on; rotation and pixel ratio are dropped.
                    listener.onVideoSizeChanged(width, height);
                }

                public void onRenderedFirstFrame() {
                }
            });
            exo.addListener(new Player.EventListener() {
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                }

                public void onTracksChanged(TrackGroupArray groups, com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
                }

                public void onLoadingChanged(boolean loading) {
                    listener.onLoadingChanged(loading);
                }

                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                    // playWhenReady and ExoPlayer's state number are passed on unchanged.
                    listener.onStateChanged(playWhenReady, state);
                }

                public void onRepeatModeChanged(int repeatMode) {
                }

                public void onPlayerError(ExoPlaybackException error) {
                    listener.onError(error);
                }

                public void onPositionDiscontinuity() {
                }

                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                }
            });
        }

        public void prepare() {
            // prepare only sets play-when-ready; the source itself is prepared in setDataSource.
            exo.setPlayWhenReady(true);
        }

        public void seekTo(long position) {
            // Seeks within window 0, the only window a single media source gives.
            exo.seekTo(0, position);
        }

        public void setSurface(Surface surface) {
            exo.setVideoSurface(surface);
        }

        public void setListener(VideoListener listener) {
            this.listener = listener;
        }

        public void setDataSource(Object source) {
            // The source must be a Uri; it is prepared with position and state reset, then set to
            // play as soon as it is ready.
            exo.prepare(new ExtractorMediaSource((Uri) source, null, null, null, null), true, true);
            exo.setPlayWhenReady(true);
        }

        public void start() {
            exo.setPlayWhenReady(true);
        }

        public void stop() {
            exo.setPlayWhenReady(false);
        }

        public boolean isPlaying() {
            // State 3 is ExoPlayer's ready state, so playing means both told to play and ready;
            // buffering, idle or ended give false.
            return exo.getPlayWhenReady() && exo.getPlaybackState() == 3;
        }

        public long getCurrentPosition() {
            return exo.getCurrentPosition();
        }

        public long getDuration() {
            return exo.getDuration();
        }

        public long getBufferedPosition() {
            return exo.getBufferedPosition();
        }

        public void release() {
            exo.release();
        }
    }

    /** A local clip of the given size; the decoder reports the size just after playback starts. */
    private static Uri clip(int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        // The shown code does not create this file; the shadow answers for the uri from the media
        // info registered below.
        Uri uri = Uri.fromFile(new File(context.getFilesDir(), width + "x" + height + ".mp4"));
        // A 10,000 ms clip with no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        // At 1 ms into playback, the size listener the MediaPlayer keeps in its private field is
        // fetched by reflection and called with the clip's size.
        info.scheduleEventAtOffset(1, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(
                player, "mOnVideoSizeChangedListener").onVideoSizeChanged(player, width, height));
        // Keyed by the uri's data source, so a MediaPlayer given this uri gets this info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        return uri;
    }

    /** Plays the clip on a 1.6 x 0.9 screen and returns the screen's scale. */
    private static float[] play(Uri clip, int projectionMode) throws Exception {
        ExoVideoPlayer exo = new ExoVideoPlayer(RuntimeEnvironment.getApplication());
        // The player and the screen both get a 1.6 x 0.9 transform, so the screen's scale after
        // playback shows how the video's shape was applied.
        VideoTexturePlayer player = new VideoTexturePlayer(new y(), new ModelTransform(1.6f, 0.9f), exo);
        Chartlet screen = new Chartlet(null, new QuadScene().createQuadNode(1f, 1f), new ModelTransform(1.6f, 0.9f));
        player.setScene(screen);
        player.setProjectionMode(projectionMode);
        player.prepareSource(clip);
        // 100 ms of main-looper time covers the 1 ms size event and what it posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertTrue(player.isReady());
        // Scale x, then scale y, of the screen's transform.
        return new float[]{screen.getTransform().getScaleX(), screen.getTransform().getScaleY()};
    }

    @Test
    public void localFilePlaysAndTheScreenTakesTheVideoShape() throws Exception {
        // 640 x 480 is 4:3, so keeping the 0.9 height gives 0.9 x 640 / 480 = 1.2 for the width.
        assertEquals(1.2f, play(clip(640, 480), 0)[0], 1e-4f);
    }

    @Test
    public void sideBySideVideoIsFittedByOneEyesHalf() throws Exception {
        // In mode 1 one eye gets half the frame, 1280 x 1440, so at height 0.9 the width is 0.9 x
        // 1280 / 1440 = 0.8.
        float[] scale = play(clip(2560, 1440), 1);
        assertEquals(0.8f, scale[0], 1e-4f);
        assertEquals(0.9f, scale[1], 1e-4f);
    }

    @Test
    public void aStoppedVideoDoesNotPlayOn() throws Exception {
        ExoVideoPlayer exo = new ExoVideoPlayer(RuntimeEnvironment.getApplication());
        VideoTexturePlayer player = new VideoTexturePlayer(new y(), new ModelTransform(1.6f, 0.9f), exo);
        player.setScene(new Chartlet(null, new QuadScene().createQuadNode(1f, 1f), new ModelTransform(1.6f, 0.9f)));
        player.prepareSource(clip(640, 480));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        // Another 100 ms follows the stop so any posted state change has run before the check.
        player.stopPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(player.isPlaying());
    }
}
