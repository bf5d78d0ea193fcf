// Stand-in for an obfuscated protobuf-nano message (com.google.a.b.a.be), only named as a return type by CardboardConfig.
package com.google.a.b.a;

public class be {
}
