// Stand-in for Fresco's BinaryResource: an entry of the disk cache.
package com.facebook.binaryresource;

public interface BinaryResource {
}
