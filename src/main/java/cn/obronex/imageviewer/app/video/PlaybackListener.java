package cn.obronex.imageviewer.app.video;

/**
 * Handle of a pending play-address lookup (VideoLoader.load).
 */
public interface PlaybackListener {
    void cancel();

    boolean isFinished();
}
