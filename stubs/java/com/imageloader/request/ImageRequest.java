// Stand-in for the image loader's request builder (Glide's RequestManager/RequestBuilder, renamed):
// from(context).load(url).download() starts the download and gives a Future of the cached file.
package com.imageloader.request;

import android.content.Context;

import com.image.loader.load.engine.Engine;

import java.io.File;
import java.util.concurrent.Future;

public final class ImageRequest {
    private final Engine engine;
    private String url;

    private ImageRequest(Engine engine) {
        this.engine = engine;
    }

    public static ImageRequest from(Context context) {
        return new ImageRequest(Engine.get(context));
    }

    public ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    public Future<File> download() {
        return engine.download(url);
    }
}
