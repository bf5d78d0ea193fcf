// Stand-in for ExoPlayer 2's OkHttpDataSourceFactory under its obfuscated name c.a.b_2.
package com.google.android.exoplayer2.c.a;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.k;

import okhttp3.OkHttpClient;

public class b_2 implements f.a_2 {
    public b_2(OkHttpClient client, String userAgent, k listener) {
    }
}
