// Stand-in for ExoPlayer 2's MetadataRenderer and its Output, which MediaPlayer never feeds.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    private MetadataRenderer() {
    }

    public interface Output {
    }
}
