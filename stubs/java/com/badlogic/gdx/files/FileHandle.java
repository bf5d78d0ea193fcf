// Stand-in for libGDX's files.FileHandle: an asset (through the Android AssetManager) or a file.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandle {
    final String path;
    final AssetManager assets;

    public FileHandle(String path, AssetManager assets) {
        this.path = path;
        this.assets = assets;
    }

    public InputStream read() throws IOException {
        // Whether assets is null, rather than a file type as in libGDX, decides between opening an
        // asset and opening a plain file.
        return assets != null ? assets.open(path) : new FileInputStream(new File(path));
    }

    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + this, e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
