// Stand-in for Fresco's DiskCacheConfig and its builder: a folder and its size limit.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
    final File directory;
    final long maxSize;

    private DiskCacheConfig(Builder builder) {
        directory = new File(builder.base, builder.name);
        maxSize = builder.maxSize;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext().getCacheDir());
    }

    public static class Builder {
        private File base;
        private String name = "image_cache";
        private long maxSize = 40L * 1024 * 1024;

        Builder(File base) {
            this.base = base;
        }

        public Builder setBaseDirectoryPath(File base) {
            this.base = base;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMaxCacheSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** The low-disk-space limits: free space is not watched here, so the normal limit always holds. */
        public Builder setMaxCacheSizeOnLowDiskSpace(long maxSizeOnLowDiskSpace) {
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long maxSizeOnVeryLowDiskSpace) {
            return this;
        }

        /** Free space is not watched here, so nothing asks the caches to trim. */
        public Builder setDiskTrimmableRegistry(com.facebook.common.disk.NoOpDiskTrimmableRegistry registry) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
