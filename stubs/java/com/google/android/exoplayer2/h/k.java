// Stand-in for ExoPlayer 2's DefaultBandwidthMeter under its obfuscated name h.k: nothing measures bandwidth here.
package com.google.android.exoplayer2.h;

public class k {
}
