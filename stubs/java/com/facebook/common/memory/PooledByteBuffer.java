// Stand-in for Fresco's PooledByteBuffer: the bytes of an encoded image.
package com.facebook.common.memory;

public class PooledByteBuffer {
    private final byte[] bytes;

    public PooledByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }
}
