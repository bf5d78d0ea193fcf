// Stand-in for ExoPlayer 2's ExoPlayerFactory under its obfuscated name g_2.
package com.google.android.exoplayer2;

public final class g_2 {
    private g_2() {
    }

    /** newSimpleInstance. */
    public static w a(d_2 renderersFactory, com.google.android.exoplayer2.g.c_2 trackSelector, c_2 loadControl) {
        return new w(renderersFactory.context);
    }
}
