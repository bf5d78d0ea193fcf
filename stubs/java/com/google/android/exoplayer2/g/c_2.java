// Stand-in for ExoPlayer 2's DefaultTrackSelector under its obfuscated name g.c_2: MediaPlayer selects its own tracks.
package com.google.android.exoplayer2.g;

public class c_2 {
    public c_2(a_2.a_3 trackSelectionFactory) {
    }
}
