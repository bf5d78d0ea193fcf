// Stand-in for ExoPlayer 2's DefaultSsChunkSource under its obfuscated name source.c.a_2; a_3 is its Factory.
package com.google.android.exoplayer2.source.c;

import com.google.android.exoplayer2.h.f;

public final class a_2 {
    private a_2() {
    }

    public static class a_3 {
        public a_3(f.a_2 dataSourceFactory) {
        }
    }
}
