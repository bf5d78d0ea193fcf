// Stand-in for ExoPlayer 2's BandwidthMeter under its obfuscated name h.d_2; a_2 is its EventListener.
package com.google.android.exoplayer2.h;

public interface d_2 {
    interface a_2 {
        /** onBandwidthSample. */
        void a(int elapsedMs, long bytes, long bitrate);
    }
}
