// Stand-in for Fresco's PooledByteBuffer under its obfuscated name com.facebook.common.g.g: the bytes of an encoded image.
package com.facebook.common.g;

public class g {
    private final byte[] bytes;

    public g(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }
}
