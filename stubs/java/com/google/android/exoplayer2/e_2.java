// Stand-in for ExoPlayer 2's ExoPlaybackException under its obfuscated name e_2.
package com.google.android.exoplayer2;

public class e_2 extends Exception {
    public e_2(Throwable cause) {
        super(cause);
    }
}
