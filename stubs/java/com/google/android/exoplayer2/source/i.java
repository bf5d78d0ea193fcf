// Stand-in for ExoPlayer 2's ExtractorMediaSource (a plain media file) under its obfuscated name source.i; a_2 is its EventListener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.h.f;

public class i extends k {
    public i(Uri uri, f.a_2 dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }

    public interface a_2 {
        /** onLoadError. */
        void a(java.io.IOException error);
    }
}
