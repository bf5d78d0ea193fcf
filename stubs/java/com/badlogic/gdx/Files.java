// Stand-in for libGDX's Files: internal files are assets, c = an absolute/external path.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    FileHandle internal(String path);

    default FileHandle c(String path) {
        return new FileHandle(path, null);
    }
}
