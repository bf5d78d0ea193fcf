/*
 * Each callback has an empty body, so a subclass overrides only the events it needs; being
 * abstract, the class itself cannot be instantiated.
 */
package cn.obronex.vr.video.player;

/**
 * 播放器事件回调, 默认什么都不做
 */
public abstract class VideoListener {

    public void onPrepared() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onError(Exception exception) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onStateChanged(boolean playWhenReady, int state) {
    }

    public void onCompletion() {
    }

    public void onWarning(Exception exception) {
    }
}
