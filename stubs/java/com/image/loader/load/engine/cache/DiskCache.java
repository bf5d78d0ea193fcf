// Stand-in for the image loader's DiskCache (Glide's, renamed): downloaded files by key; Factory makes the cache.
package com.image.loader.load.engine.cache;

import java.io.File;

public interface DiskCache {
    /** The file that holds, or will hold, the data of the key. */
    File get(String key);

    interface Factory {
        DiskCache build();
    }
}
