// Stand-in for Fresco's MemoryTrimmable.
package com.facebook.common.memory;

public interface MemoryTrimmable {
}
