// Stand-in for ExoPlayer 2's DashMediaSource: hands the URI to MediaPlayer, which may refuse it.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class DashMediaSource extends MediaSource {
    public DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }
}
