// Stand-in for ExoPlayer 2's DefaultExtractorsFactory under its obfuscated name d.c_2: MediaPlayer picks its own extractor.
package com.google.android.exoplayer2.d;

public class c_2 {
}
