// Stand-in for Fresco's FileCache (the disk cache of encoded images).
// One file per key under the configured directory; the oldest files go when the size limit is passed.
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache {
    private final DiskCacheConfig config;

    public FileCache(DiskCacheConfig config) {
        this.config = config;
    }

    public boolean hasKey(CacheKey key) {
        return file(key).exists();
    }

    public BinaryResource getResource(CacheKey key) {
        File file = file(key);
        return file.exists() ? new FileBinaryResource(file) : null;
    }

    public long getSize() {
        long size = 0;
        for (File f : files()) {
            size += f.length();
        }
        return size;
    }

    public File file(CacheKey key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(key.toString().getBytes("UTF-8"));
            return new File(config.directory, String.format("%040x.cnt", new BigInteger(1, sha1)));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves a finished download into place, then drops the oldest entries while the cache is over its limit. */
    public synchronized void insert(CacheKey key, File written) throws IOException {
        // Unlike Fresco, whose insert takes a WriterCallback that writes the entry itself, this
        // stub takes a file already written, normally from newTempFile, and renames it into place.
        if (!written.renameTo(file(key))) {
            throw new IOException("cannot store " + written + " in the disk cache");
        }
        File[] files = files();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = getSize();
        for (int i = 0; size > config.maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public File newTempFile() throws IOException {
        config.directory.mkdirs();
        return File.createTempFile("fetch", ".tmp", config.directory);
    }

    public synchronized void clear() {
        for (File f : files()) {
            f.delete();
        }
    }

    private File[] files() {
        File[] files = config.directory.listFiles((dir, name) -> name.endsWith(".cnt"));
        return files == null ? new File[0] : files;
    }
}
