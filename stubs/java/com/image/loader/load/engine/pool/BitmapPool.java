// Stand-in for the image loader's BitmapPool (Glide's, renamed).
package com.image.loader.load.engine.pool;

public interface BitmapPool {
}
