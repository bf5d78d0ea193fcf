package cn.obronex.imageviewer.app.video;

import cn.obronex.storage.Logger;

import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.c_2;
import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.x;

/**
 * Logs what the player reports; VideoPlayer registers it for player, renderer and metadata events
 * and hands it to the media sources.
 */
class PlayerEventHandler implements q.a_2, com.google.android.exoplayer2.a.e_2,
        com.google.android.exoplayer2.video.e_2, com.google.android.exoplayer2.metadata.e_2.a_2 {

    /**
     * The track selector's choices are not logged; MediaPlayer picks its own tracks.
     */
    PlayerEventHandler(c_2 trackSelector) {
    }

    @Override
    public void a(x timeline, Object manifest) {
    }

    @Override
    public void a(r trackGroups, g trackSelections) {
        Logger.debug("tracks changed");
    }

    @Override
    public void a(boolean isLoading) {
        Logger.debug("loading: " + isLoading);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        Logger.debug("state: " + playWhenReady + " " + playbackState);
    }

    @Override
    public void a(int repeatMode) {
    }

    @Override
    public void a(e_2 error) {
        Logger.error("player error: " + error);
    }

    @Override
    public void a() {
        Logger.debug("position discontinuity");
    }

    @Override
    public void a(p playbackParameters) {
    }
}
