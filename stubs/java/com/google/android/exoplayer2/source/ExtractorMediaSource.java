// Stand-in for ExoPlayer 2's ExtractorMediaSource (a plain media file) and its EventListener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource extends MediaSource {
    /**
     * Keeps only the URI; ExoPlayer's also uses the factories, handler and listener.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri);
    }

    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }
}
