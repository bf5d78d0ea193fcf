// Stand-in for ExoPlayer 2's PlaybackParameters under its obfuscated name p: only named by listener signatures.
package com.google.android.exoplayer2;

public class p {
}
