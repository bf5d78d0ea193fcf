// Stand-in for ExoPlayer 2's DefaultDataSourceFactory under its obfuscated name h.m.
package com.google.android.exoplayer2.h;

import android.content.Context;

public class m implements f.a_2 {
    public m(Context context, String userAgent, k listener) {
    }
}
