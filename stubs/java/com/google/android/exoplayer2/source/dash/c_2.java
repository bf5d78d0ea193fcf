// Stand-in for ExoPlayer 2's DashMediaSource under its obfuscated name source.dash.c_2: hands the URI to MediaPlayer, which may refuse it.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.k;

public class c_2 extends k {
    public c_2(Uri uri, com.google.android.exoplayer2.h.f.a_2 manifestDataSourceFactory, f.a_2 chunkSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }
}
