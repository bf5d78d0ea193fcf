/*
 * Playback backend: the caller supplies a listener, Surface and data source, then drives prepare,
 * start, stop and seeking, and releases it at the end.
 */
package cn.obronex.vr.video.player;

import android.view.Surface;

/**
 * 视频播放器封装
 */

public interface VideoPlayer {
    void prepare();

    void seekTo(long l);

    void setSurface(Surface surface);

    void setListener(VideoListener listener);

    void setDataSource(Object dataSource);

    void start();

    void stop();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    void release();
}
