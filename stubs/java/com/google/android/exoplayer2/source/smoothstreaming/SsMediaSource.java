// Stand-in for ExoPlayer 2's SsMediaSource: hands the URI to MediaPlayer, which may refuse it.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class SsMediaSource extends MediaSource {
    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }
}
