// Stand-in for ExoPlayer 2's VideoRendererEventListener: MediaPlayer reports no video renderer events.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
