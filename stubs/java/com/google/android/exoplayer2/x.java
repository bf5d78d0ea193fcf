// Stand-in for ExoPlayer 2's Timeline under its obfuscated name x: only named by listener signatures.
package com.google.android.exoplayer2;

public class x {
}
