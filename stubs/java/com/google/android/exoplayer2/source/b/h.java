// Stand-in for ExoPlayer 2's HlsMediaSource under its obfuscated name source.b.h: MediaPlayer plays HLS itself.
package com.google.android.exoplayer2.source.b;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.source.k;

public class h extends k {
    public h(Uri uri, f.a_2 dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }
}
