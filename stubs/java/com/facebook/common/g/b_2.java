// Stand-in for Fresco's MemoryTrimmable under its obfuscated name com.facebook.common.g.b_2.
package com.facebook.common.g;

public interface b_2 {
}
