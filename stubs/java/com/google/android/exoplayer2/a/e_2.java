// Stand-in for ExoPlayer 2's AudioRendererEventListener under its obfuscated name a.e_2: MediaPlayer reports no audio renderer events.
package com.google.android.exoplayer2.a;

public interface e_2 {
}
