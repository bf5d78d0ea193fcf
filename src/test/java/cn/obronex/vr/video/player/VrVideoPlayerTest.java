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
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;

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
        final w exo;
        VideoListener listener;

        ExoVideoPlayer(Context context) {
            exo = g_2.a(new d_2(context, null, 0), null, null);
            exo.a(new w.b_2() {
                public void a(int width, int height, int rotation, float ratio) {
                    listener.onVideoSizeChanged(width, height);
                }

                public void H_() {
                }
            });
            exo.a(new q.a_2() {
                public void a(x timeline, Object manifest) {
                }

                public void a(r groups, com.google.android.exoplayer2.g.g selections) {
                }

                public void a(boolean loading) {
                    listener.onLoadingChanged(loading);
                }

                public void a(boolean playWhenReady, int state) {
                    listener.onStateChanged(playWhenReady, state);
                }

                public void a(int repeatMode) {
                }

                public void a(e_2 error) {
                    listener.onError(error);
                }

                public void a() {
                }

                public void a(p parameters) {
                }
            });
        }

        public void prepare() {
            exo.a(true);
        }

        public void seekTo(long position) {
            exo.a(0, position);
        }

        public void setSurface(Surface surface) {
            exo.a(surface);
        }

        public void setListener(VideoListener listener) {
            this.listener = listener;
        }

        public void setDataSource(Object source) {
            exo.a(new i((Uri) source, null, null, null, null), true, true);
            exo.a(true);
        }

        public void start() {
            exo.a(true);
        }

        public void stop() {
            exo.a(false);
        }

        public boolean isPlaying() {
            return exo.b() && exo.a() == 3;
        }

        public long getCurrentPosition() {
            return exo.h();
        }

        public long getDuration() {
            return exo.g();
        }

        public long getBufferedPosition() {
            return exo.i();
        }

        public void release() {
            exo.e();
        }
    }

    /** A local clip of the given size; the decoder reports the size just after playback starts. */
    private static Uri clip(int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(new File(context.getFilesDir(), width + "x" + height + ".mp4"));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        info.scheduleEventAtOffset(1, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(
                player, "mOnVideoSizeChangedListener").onVideoSizeChanged(player, width, height));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        return uri;
    }

    /** Plays the clip on a 1.6 x 0.9 screen and returns the screen's scale. */
    private static float[] play(Uri clip, int projectionMode) throws Exception {
        ExoVideoPlayer exo = new ExoVideoPlayer(RuntimeEnvironment.getApplication());
        VideoTexturePlayer player = new VideoTexturePlayer(new y(), new ModelTransform(1.6f, 0.9f), exo);
        Chartlet screen = new Chartlet(null, new QuadScene().createQuadNode(1f, 1f), new ModelTransform(1.6f, 0.9f));
        player.setScene(screen);
        player.setProjectionMode(projectionMode);
        player.prepareSource(clip);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertTrue(player.isReady());
        return new float[]{screen.getTransform().getScaleX(), screen.getTransform().getScaleY()};
    }

    @Test
    public void localFilePlaysAndTheScreenTakesTheVideoShape() throws Exception {
        assertEquals(1.2f, play(clip(640, 480), 0)[0], 1e-4f);
    }

    @Test
    public void sideBySideVideoIsFittedByOneEyesHalf() throws Exception {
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
        player.stopPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(player.isPlaying());
    }
}
