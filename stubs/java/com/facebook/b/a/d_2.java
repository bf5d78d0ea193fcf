// Stand-in for Fresco's CacheKey under its obfuscated name com.facebook.b.a.d_2; toString() is the key.
package com.facebook.b.a;

public interface d_2 {
}
