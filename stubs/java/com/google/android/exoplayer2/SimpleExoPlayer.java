// Stand-in for ExoPlayer 2's SimpleExoPlayer: plays the windows of a media source one after
// another on android.media.MediaPlayer and tells its listeners about states, loading, video size, first frame and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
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

    SimpleExoPlayer(Context context) {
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
                for (Player.EventListener listener : listeners) listener.onPositionDiscontinuity();
            } else {
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) videoListener.onRenderedFirstFrame();
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoListener != null) videoListener.onVideoSizeChanged(width, height, 0, 1f);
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
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (Player.EventListener listener : listeners) listener.onPlayerError(error);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void setLoading(boolean isLoading) {
        if (loading == isLoading) return;
        loading = isLoading;
        for (Player.EventListener listener : listeners) listener.onLoadingChanged(isLoading);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // This stub ignores resetPosition and resetState and always restarts at window 0, position
        // 0, while ExoPlayer keeps the current position when resetPosition is false.
        windows = mediaSource.uris;
        if (windows.length > 0) open(0, 0);
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) return;
        playWhenReady = play;
        if (prepared && state != STATE_ENDED) {
            if (play) player.start();
            else player.pause();
        }
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Plays (setPlayWhenReady(true)), as the project calls it. */
    public void d() {
        setPlayWhenReady(true);
    }

    /** Pauses (setPlayWhenReady(false)), as the project calls it. */
    public void n() {
        setPlayWhenReady(false);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // An index past the last window is silently ignored here, where ExoPlayer throws
        // IllegalSeekPositionException.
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
        for (Player.EventListener listener : listeners) listener.onPositionDiscontinuity();
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    /** The duration of the current window in ms. */
    public long getDuration() {
        // ExoPlayer gives C.TIME_UNSET while the duration is unknown; this stub gives 0 before
        // preparation and for a negative MediaPlayer duration.
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    /** In ms. */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    /** In ms. */
    public long getBufferedPosition() {
        // An estimate from MediaPlayer's buffering percentage. Non-http sources count as fully
        // buffered from open. For example, 60000 ms at 25 percent gives 15000 ms.
        return getDuration() * bufferedPercent / 100;
    }

    public void release() {
        setVideoSurfaceView(null);
        listeners.clear();
        videoListener = null;
        prepared = false;
        player.release();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (videoListener == listener) videoListener = null;
    }

    public void setVideoSurface(Surface surface) {
        setVideoSurfaceView(null);
        player.setSurface(surface);
    }

    /** Follows the view's surface as it comes and goes (the holder's callback brings it). */
    public void setVideoSurfaceView(SurfaceView view) {
        if (holder != null) holder.removeCallback(surfaceCallback);
        holder = view == null ? null : view.getHolder();
        if (holder == null) return;
        holder.addCallback(surfaceCallback);
        player.setSurface(surface());
    }

    /** MediaPlayer reports no such events. */
    public void setAudioDebugListener(com.google.android.exoplayer2.audio.AudioRendererEventListener listener) {
    }

    /** MediaPlayer reports no such events. */
    public void setVideoDebugListener(com.google.android.exoplayer2.video.VideoRendererEventListener listener) {
    }

    /** MediaPlayer reports no metadata. */
    public void setMetadataOutput(com.google.android.exoplayer2.metadata.MetadataRenderer.Output output) {
    }

    public void clearMetadataOutput(com.google.android.exoplayer2.metadata.MetadataRenderer.Output output) {
    }
}
