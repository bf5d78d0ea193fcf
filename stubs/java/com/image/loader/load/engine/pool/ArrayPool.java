// Stand-in for the image loader's ArrayPool (Glide's, renamed).
package com.image.loader.load.engine.pool;

public interface ArrayPool {
}
