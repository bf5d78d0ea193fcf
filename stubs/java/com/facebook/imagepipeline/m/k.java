// Stand-in for Fresco's Consumer under its obfuscated name com.facebook.imagepipeline.m.k (the receiver of a
// producer's results; the pipeline here reads network results through ah.a_2 instead).
package com.facebook.imagepipeline.m;

public interface k {
}
