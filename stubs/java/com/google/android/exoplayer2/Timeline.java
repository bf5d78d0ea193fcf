// Stand-in for ExoPlayer 2's Timeline: only named by listener signatures.
package com.google.android.exoplayer2;

public class Timeline {
}
