// Stand-in for ExoPlayer 2's ConcatenatingMediaSource under its obfuscated name source.f: the windows of its sources in turn.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class f extends k {
    public f(k... sources) {
        super(join(sources));
    }

    private static Uri[] join(k[] sources) {
        List<Uri> uris = new ArrayList<>();
        for (k source : sources) {
            for (Uri uri : source.uris) uris.add(uri);
        }
        return uris.toArray(new Uri[0]);
    }
}
