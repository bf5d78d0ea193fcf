// Stand-in for ExoPlayer 2's DefaultDashChunkSource under its obfuscated name source.dash.f; a_2 is its Factory.
package com.google.android.exoplayer2.source.dash;

public final class f {
    private f() {
    }

    public static class a_2 {
        public a_2(com.google.android.exoplayer2.h.f.a_2 dataSourceFactory) {
        }
    }
}
