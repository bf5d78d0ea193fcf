// Stand-in for ExoPlayer 2's MediaSource under its obfuscated name source.k: the URIs it plays, one window each.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class k {
    public final Uri[] uris;

    protected k(Uri... uris) {
        this.uris = uris;
    }
}
