// Stand-in for ExoPlayer 2's DefaultLoadControl under its obfuscated name c_2: MediaPlayer buffers by itself.
package com.google.android.exoplayer2;

public class c_2 {
}
