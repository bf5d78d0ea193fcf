// Stand-in for Fresco's FileBinaryResource under its obfuscated name com.facebook.a.b_2: the file cache hands these out.
package com.facebook.a;

import java.io.File;

public class b_2 extends com.facebook.binaryresource.FileBinaryResource implements a_2 {
    public b_2(File file) {
        super(file);
    }
}
