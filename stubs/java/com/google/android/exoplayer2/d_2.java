// Stand-in for ExoPlayer 2's DefaultRenderersFactory under its obfuscated name d_2: carries the context the player needs.
package com.google.android.exoplayer2;

import android.content.Context;

public class d_2 {
    final Context context;

    public d_2(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
