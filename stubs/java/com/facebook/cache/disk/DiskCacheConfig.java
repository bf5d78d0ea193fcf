// Stand-in for Fresco's DiskCacheConfig and its builder: a(Context)=newBuilder; builder a(File)=setBaseDirectoryPath,
// a(String)=setBaseDirectoryName, a(long)/b(long)/c(long)=max sizes (normal/low/very low disk space),
// a(CacheErrorLogger), a()=build.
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

    public static Builder a(Context context) {
        return new Builder(context.getApplicationContext().getCacheDir());
    }

    public static class Builder {
        private File base;
        private String name = "image_cache";
        private long maxSize = 40L * 1024 * 1024;

        Builder(File base) {
            this.base = base;
        }

        public Builder a(File base) {
            this.base = base;
            return this;
        }

        public Builder a(String name) {
            this.name = name;
            return this;
        }

        public Builder a(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** The low-disk-space limits: free space is not watched here, so the normal limit always holds. */
        public Builder b(long maxSizeOnLowDiskSpace) {
            return this;
        }

        public Builder c(long maxSizeOnVeryLowDiskSpace) {
            return this;
        }

        /** Cache errors are thrown to the fetch that meets them, so the logger gets nothing. */
        public Builder a(com.facebook.common.a.c_2 errorLogger) {
            return this;
        }

        public DiskCacheConfig a() {
            return new DiskCacheConfig(this);
        }
    }
}
