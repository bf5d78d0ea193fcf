// Stand-in for the image loader's InternalCacheDiskCacheFactory (Glide's, renamed): a disk cache in the app's
// cache folder, one file per key named by the key's SHA-256.
package com.image.loader.load.engine.cache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InternalCacheDiskCacheFactory implements DiskCache.Factory {
    private final File directory;

    public InternalCacheDiskCacheFactory(Context context) {
        directory = new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    @Override
    public DiskCache build() {
        directory.mkdirs();
        return key -> {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                return new File(directory, String.format("%064x", new BigInteger(1, hash)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
