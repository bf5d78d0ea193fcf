/*
 * Adapts a shared player instance from the image viewer app to the VR VideoPlayer interface,
 * converting sources and forwarding playback events. The constructor posts a task to the main
 * thread that fetches the shared instance and calls release on it. setSurface, setListener and
 * setDataSource also post to the same handler, so they run on the main thread after that task, in
 * the order they were posted. The control and query methods call the player directly instead, and
 * they do nothing, or return false or 0, until the posted task has assigned the player.
 */
package cnvr.obronex.imageviewer.lihai.f.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.vr.video.player.VideoPlayer;
import cn.obronex.vr.video.player.VideoListener;

/***
 * 桥接两种视频播放器
 */
public class VideoPlayerBridge implements VideoPlayer {
    private Handler mainHandler;
    private cn.obronex.imageviewer.app.video.VideoPlayer player;

    private VideoListener listener;

    public VideoPlayerBridge(final Context context) {
        if (mainHandler == null){
            // Bound to the main looper, so every task posted here runs on the main thread in the
            // order it was posted.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                player = cn.obronex.imageviewer.app.video.VideoPlayer.getInstance(context);
                // The shared instance gets release called on it before any later posted call from
                // this bridge reaches it.
                player.release();
            }
        });

    }

    @Override
    public void prepare() {
        // The player is assigned asynchronously, so calls made before the constructor's task runs
        // are silently dropped.
        if (player != null) {
            // Only marks the player to play once ready; loading the media happens in
            // setDataSource.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setSurface(final Surface surface) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // There is no null check here because the constructor's task was posted earlier on
                // the same handler and has already assigned the player.
                player.setSurface(surface);
            }
        });
    }

    @Override
    public void setListener(VideoListener listener) {
        // The callbacks read this field each time they fire, so they always reach the most
        // recently set listener.
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                player.setListener(new cn.obronex.imageviewer.app.video.VideoPlayer.PlaybackListener() {
                    @Override
                    public void onFirstFrame() {
                        // The first rendered frame is reported to the listener as onPrepared.
                        VideoPlayerBridge.this.listener.onPrepared();
                    }

                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        VideoPlayerBridge.this.listener.onVideoSizeChanged(width, height);
                    }

                    @Override
                    public void onError(Exception e) {
                        VideoPlayerBridge.this.listener.onError(e);
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        VideoPlayerBridge.this.listener.onLoadingChanged(isLoading);
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int state) {
                        VideoPlayerBridge.this.listener.onStateChanged(playWhenReady, state);
                    }

                    @Override
                    public void onPlaybackCompleted() {
                        VideoPlayerBridge.this.listener.onCompletion();
                    }

                    @Override
                    public void onSourceError(Exception e) {
                        // Source errors reach the listener as warnings, while player errors go
                        // through onError.
                        VideoPlayerBridge.this.listener.onWarning(e);
                    }
                });
            }
        });
    }

    @Override
    public void setDataSource(final Object source) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A Uri is wrapped through VideoUtil.create with a fixed code and an empty string,
                // and a FullVideo is passed through unchanged.
                if (source instanceof Uri) {
                    FullVideoWrapper wrapper = new FullVideoWrapper(VideoUtil.create(((Uri) source), 10086), "");
                    player.prepare(wrapper);
                } else if (source instanceof FullVideo) {
                    player.prepare(((FullVideo) source));
                } else {
                    new Exception("不支持类型" + source).printStackTrace();
                }
                // Runs even when the source type is unsupported and nothing was prepared.
                player.setPlayWhenReady(true);
            }
        });
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // Stopping only clears play-when-ready, so the position is kept and start can resume
            // from it.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public long getBufferedPosition() {
        if (player != null) {
            return player.getBufferedPosition();
        }
        return 0;
    }

    @Override
    public void release() {
        if (player != null) {
            // Resets the shared instance rather than releasing it.
            player.reset();
        }
    }

}
