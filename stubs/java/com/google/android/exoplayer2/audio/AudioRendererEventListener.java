// Stand-in for ExoPlayer 2's AudioRendererEventListener: MediaPlayer reports no audio renderer events.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
