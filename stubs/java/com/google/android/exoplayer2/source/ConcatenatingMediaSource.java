// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: the windows of its sources in turn.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource extends MediaSource {
    public ConcatenatingMediaSource(MediaSource... sources) {
        super(join(sources));
    }

    private static Uri[] join(MediaSource[] sources) {
        List<Uri> uris = new ArrayList<>();
        for (MediaSource source : sources) {
            for (Uri uri : source.uris) uris.add(uri);
        }
        return uris.toArray(new Uri[0]);
    }
}
