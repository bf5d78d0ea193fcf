// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: MediaPlayer picks its own extractor.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
