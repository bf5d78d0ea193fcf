// Stand-in for ExoPlayer 2's AdaptiveTrackSelection under its obfuscated name g.a_2; a_3 is its Factory.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.h.k;

public final class a_2 {
    private a_2() {
    }

    public static class a_3 {
        public a_3(k bandwidthMeter) {
        }
    }
}
