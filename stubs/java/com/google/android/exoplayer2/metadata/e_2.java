// Stand-in for ExoPlayer 2's MetadataRenderer under its obfuscated name metadata.e_2; a_2 is its Output, which MediaPlayer never feeds.
package com.google.android.exoplayer2.metadata;

public final class e_2 {
    private e_2() {
    }

    public interface a_2 {
    }
}
