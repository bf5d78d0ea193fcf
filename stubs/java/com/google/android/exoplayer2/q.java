// Stand-in for ExoPlayer 2's Player under its obfuscated name q; a_2 is Player.EventListener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.source.r;

public interface q {
    interface a_2 {
        /** onTimelineChanged. */
        void a(x timeline, Object manifest);

        /** onTracksChanged. */
        void a(r trackGroups, g trackSelections);

        /** onLoadingChanged. */
        void a(boolean isLoading);

        /** onPlayerStateChanged. */
        void a(boolean playWhenReady, int playbackState);

        /** onRepeatModeChanged. */
        void a(int repeatMode);

        /** onPlayerError. */
        void a(e_2 error);

        /** onPositionDiscontinuity. */
        void a();

        /** onPlaybackParametersChanged. */
        void a(p playbackParameters);
    }
}
