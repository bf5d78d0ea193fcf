/*
 * Playback controls for a video node: stereo and projection settings, volume, size, position and
 * ready/playing state, with disposal from Disposable.
 */
package cn.obronex.vr.video.player;

public interface VideoController extends com.badlogic.gdx.utils.Disposable {

    public void setStereo(boolean stereo);

    public void setProjectionMode(int projectionMode);

    public void setVolume(int volume);

    public int getVideoWidth();

    public int getVideoHeight();

    int getPosition();

    public boolean isReady();

    public boolean isPlaying();
}
