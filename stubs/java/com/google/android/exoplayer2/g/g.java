// Stand-in for ExoPlayer 2's TrackSelectionArray under its obfuscated name g.g: only named by a listener signature.
package com.google.android.exoplayer2.g;

public class g {
}
