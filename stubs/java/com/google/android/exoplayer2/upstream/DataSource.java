// Stand-in for ExoPlayer 2's DataSource and its Factory (MediaPlayer reads the URI itself).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
