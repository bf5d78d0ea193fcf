// Stand-in for ExoPlayer 2's OkHttpDataSourceFactory.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import okhttp3.OkHttpClient;

/**
 * Ignores all arguments; ExoPlayer's factory keeps them.
 */
public class OkHttpDataSourceFactory implements DataSource.Factory {
    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, DefaultBandwidthMeter listener) {
    }
}
