// Stand-in for ExoPlayer 2's DataSource under its obfuscated name h.f; a_2 is DataSource.Factory (MediaPlayer reads the URI itself).
package com.google.android.exoplayer2.h;

public interface f {
    interface a_2 {
    }
}
