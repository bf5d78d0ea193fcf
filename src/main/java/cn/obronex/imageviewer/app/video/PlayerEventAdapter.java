/*
 * Implements every VideoPlayer.PlaybackListener event as an empty method, so a caller overrides
 * only the events it handles. Errors and source errors that are not overridden are dropped without
 * notice.
 */
package cn.obronex.imageviewer.app.video;

/**
 * VideoPlayer.PlaybackListener that does nothing; callers override the events they need.
 */
public class PlayerEventAdapter implements VideoPlayer.PlaybackListener {
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onSourceError(Exception e) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }
}
