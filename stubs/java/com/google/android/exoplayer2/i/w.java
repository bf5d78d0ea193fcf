// Stand-in for ExoPlayer 2's Util under its obfuscated name i.w: content type from a file name (0 DASH, 1 SmoothStreaming, 2 HLS, 3 other).
package com.google.android.exoplayer2.i;

import android.net.Uri;

import java.util.Locale;

public final class w {
    private w() {
    }

    /** inferContentType(Uri). */
    public static int b(Uri uri) {
        String path = uri.getPath();
        return path == null ? 3 : i(path);
    }

    /** inferContentType(String). */
    public static int i(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".m3u8")) return 2;
        return name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?") ? 1 : 3;
    }
}
