// Stand-in for Fresco's NoOpDiskTrimmableRegistry: the disk caches are never asked to trim.
package com.facebook.common.disk;

public class NoOpDiskTrimmableRegistry {
    private static final NoOpDiskTrimmableRegistry INSTANCE = new NoOpDiskTrimmableRegistry();

    public static NoOpDiskTrimmableRegistry getInstance() {
        return INSTANCE;
    }
}
