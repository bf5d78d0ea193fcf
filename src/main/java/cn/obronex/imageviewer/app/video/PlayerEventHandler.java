/*
 * Receives ExoPlayer player events and writes a log line through the app's Logger for track
 * changes, loading, state changes, errors and position jumps. Timeline, repeat-mode and
 * playback-parameter events are accepted but not logged. No event here changes playback; the
 * handler only observes.
 */
package cn.obronex.imageviewer.app.video;

import cn.obronex.storage.Logger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;

/**
 * Logs what the player reports; VideoPlayer registers it for player, renderer and metadata events
 * and hands it to the media sources.
 */
class PlayerEventHandler implements Player.EventListener, com.google.android.exoplayer2.audio.AudioRendererEventListener,
        com.google.android.exoplayer2.video.VideoRendererEventListener, com.google.android.exoplayer2.metadata.MetadataRenderer.Output {

    /**
     * The track selector's choices are not logged; MediaPlayer picks its own tracks.
     */
    PlayerEventHandler(DefaultTrackSelector trackSelector) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Only the fact that the tracks changed is logged, not which tracks were chosen.
        Logger.debug("tracks changed");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.debug("loading: " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is ExoPlayer's numeric state constant and is logged raw next to
        // playWhenReady. For example, "state: true 3" means the player is ready and set to play.
        Logger.debug("state: " + playWhenReady + " " + playbackState);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The error is only logged. This handler neither stops nor retries playback, so any
        // recovery is left to other listeners.
        Logger.error("player error: " + error);
    }

    @Override
    public void onPositionDiscontinuity() {
        Logger.debug("position discontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
}
