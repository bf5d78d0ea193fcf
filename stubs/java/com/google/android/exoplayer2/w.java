// Stand-in for ExoPlayer 2's SimpleExoPlayer under its obfuscated name w: plays the windows of a media source one after
// another on android.media.MediaPlayer and tells its listeners about states, loading, video size, first frame and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.k;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class w implements ExoPlayer {

    /** SimpleExoPlayer.VideoListener. */
    public interface b_2 {
        /** onVideoSizeChanged. */
        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /** onRenderedFirstFrame. */
        void H_();
    }

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final List<q.a_2> listeners = new CopyOnWriteArrayList<>();
    private b_2 videoListener;
    private SurfaceHolder holder;
    private Uri[] windows = new Uri[0];
    private int window;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean loading;
    private long startPosition;
    private int bufferedPercent;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            player.setSurface(surfaceHolder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            player.setSurface(null);
        }
    };

    w(Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (startPosition > 0) player.seekTo((int) startPosition);
            setLoading(false);
            setState(STATE_READY);
            if (playWhenReady) player.start();
        });
        player.setOnCompletionListener(mp -> {
            if (window + 1 < windows.length) {
                open(window + 1, 0);
                for (q.a_2 listener : listeners) listener.a();
            } else {
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) videoListener.H_();
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoListener != null) videoListener.a(width, height, 0, 1f);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
    }

    /** Opens window index from position (ms): file, content, http(s), or asset:/// and file:///android_asset/ URIs. */
    private void open(int index, long position) {
        window = index;
        startPosition = position;
        prepared = false;
        player.reset();
        Uri uri = windows[index];
        String path = uri.getPath() == null ? "" : uri.getPath();
        bufferedPercent = String.valueOf(uri.getScheme()).startsWith("http") ? 0 : 100;
        try {
            if ("asset".equals(uri.getScheme()) || path.startsWith("/android_asset/")) {
                player.setDataSource(context.getAssets().openFd(path.replaceFirst("^/(android_asset/)?", "")));
            } else {
                player.setDataSource(context, uri);
            }
            if (surface() != null) player.setSurface(surface());
            setLoading(true);
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    /** The view's surface once its holder has a valid one, else null: until then the player plays without a surface. */
    private Surface surface() {
        Surface surface = holder == null ? null : holder.getSurface();
        return surface != null && surface.isValid() ? surface : null;
    }

    private void fail(Exception cause) {
        prepared = false;
        setLoading(false);
        setState(STATE_IDLE);
        e_2 error = new e_2(cause);
        for (q.a_2 listener : listeners) listener.a(error);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (q.a_2 listener : listeners) listener.a(playWhenReady, state);
    }

    private void setLoading(boolean isLoading) {
        if (loading == isLoading) return;
        loading = isLoading;
        for (q.a_2 listener : listeners) listener.a(isLoading);
    }

    /** prepare. */
    public void a(k mediaSource, boolean resetPosition, boolean resetState) {
        windows = mediaSource.uris;
        if (windows.length > 0) open(0, 0);
    }

    /** getPlaybackState. */
    public int a() {
        return state;
    }

    /** setPlayWhenReady. */
    public void a(boolean play) {
        if (playWhenReady == play) return;
        playWhenReady = play;
        if (prepared && state != STATE_ENDED) {
            if (play) player.start();
            else player.pause();
        }
        for (q.a_2 listener : listeners) listener.a(playWhenReady, state);
    }

    /** getPlayWhenReady. */
    public boolean b() {
        return playWhenReady;
    }

    /** Plays (setPlayWhenReady(true)), as the project calls it. */
    public void d() {
        a(true);
    }

    /** Pauses (setPlayWhenReady(false)), as the project calls it. */
    public void n() {
        a(false);
    }

    /** seekTo(windowIndex, positionMs). */
    public void a(int windowIndex, long positionMs) {
        if (windowIndex >= windows.length) return;
        if (windowIndex != window) {
            open(windowIndex, positionMs);
        } else if (!prepared) {
            startPosition = positionMs;
        } else {
            player.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                setState(STATE_READY);
                if (playWhenReady) player.start();
            }
        }
        for (q.a_2 listener : listeners) listener.a();
    }

    /** getCurrentWindowIndex. */
    public int f() {
        return window;
    }

    /** getDuration of the current window in ms. */
    public long g() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    /** getCurrentPosition in ms. */
    public long h() {
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    /** getBufferedPosition in ms. */
    public long i() {
        return g() * bufferedPercent / 100;
    }

    /** release. */
    public void e() {
        a((SurfaceView) null);
        listeners.clear();
        videoListener = null;
        prepared = false;
        player.release();
    }

    /** addListener. */
    public void a(q.a_2 listener) {
        listeners.add(listener);
    }

    /** removeListener. */
    public void b(q.a_2 listener) {
        listeners.remove(listener);
    }

    /** setVideoListener. */
    public void a(b_2 listener) {
        videoListener = listener;
    }

    /** clearVideoListener. */
    public void b(b_2 listener) {
        if (videoListener == listener) videoListener = null;
    }

    /** setVideoSurface. */
    public void a(Surface surface) {
        a((SurfaceView) null);
        player.setSurface(surface);
    }

    /** setVideoSurfaceView: follows the view's surface as it comes and goes (the holder's callback brings it). */
    public void a(SurfaceView view) {
        if (holder != null) holder.removeCallback(surfaceCallback);
        holder = view == null ? null : view.getHolder();
        if (holder == null) return;
        holder.addCallback(surfaceCallback);
        player.setSurface(surface());
    }

    /** setAudioDebugListener: MediaPlayer reports no such events. */
    public void a(com.google.android.exoplayer2.a.e_2 listener) {
    }

    /** setVideoDebugListener: MediaPlayer reports no such events. */
    public void a(com.google.android.exoplayer2.video.e_2 listener) {
    }

    /** setMetadataOutput: MediaPlayer reports no metadata. */
    public void a(com.google.android.exoplayer2.metadata.e_2.a_2 output) {
    }

    /** clearMetadataOutput. */
    public void b(com.google.android.exoplayer2.metadata.e_2.a_2 output) {
    }
}
