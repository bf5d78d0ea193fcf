// Stand-in for ExoPlayer 2's MediaSource: the URIs it plays, one window each.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    public final Uri[] uris;

    protected MediaSource(Uri... uris) {
        this.uris = uris;
    }
}
