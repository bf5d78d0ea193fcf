// Stand-in for Fresco's BinaryResource under its obfuscated name com.facebook.a.a_2.
package com.facebook.a;

public interface a_2 extends com.facebook.binaryresource.BinaryResource {
}
