// Stand-in for ExoPlayer 2's SsMediaSource under its obfuscated name source.c.d_2: hands the URI to MediaPlayer, which may refuse it.
package com.google.android.exoplayer2.source.c;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.source.k;

public class d_2 extends k {
    public d_2(Uri uri, f.a_2 manifestDataSourceFactory, a_2.a_3 chunkSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }
}
