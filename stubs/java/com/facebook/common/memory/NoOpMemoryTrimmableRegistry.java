// Stand-in for Fresco's NoOpMemoryTrimmableRegistry: registerMemoryTrimmable, like the real one, keeps nothing.
package com.facebook.common.memory;

public class NoOpMemoryTrimmableRegistry {
    private static final NoOpMemoryTrimmableRegistry INSTANCE = new NoOpMemoryTrimmableRegistry();

    public static NoOpMemoryTrimmableRegistry getInstance() {
        return INSTANCE;
    }

    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
    }
}
