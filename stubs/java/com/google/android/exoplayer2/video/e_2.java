// Stand-in for ExoPlayer 2's VideoRendererEventListener under its obfuscated name video.e_2: MediaPlayer reports no video renderer events.
package com.google.android.exoplayer2.video;

public interface e_2 {
}
