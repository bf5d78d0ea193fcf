/*
 * Holds a path and a mode number, trimming one trailing slash or backslash and recording that it
 * was there.
 */
package cn.obronex.vr.path;

public class FilePath {

    private int mode;
    private String path;
    private boolean trailingSeparator;

    public FilePath(final int mode, final String path) {
        this.mode = mode;
        this.path = path;
        String $trime = this.path.trim();
        // Example: " a/b/ " becomes "a/b" with trailingSeparator true; without a separator the
        // untrimmed input is kept, spaces included.
        trailingSeparator = $trime.endsWith("/") || $trime.endsWith("\\");
        if (trailingSeparator) {
            this.path = $trime.substring(0, $trime.length() - 1);
        }
    }


    public static FilePath of(String path) {
        return new FilePath(1, path);
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public boolean getTrailingSeparator() {
        return trailingSeparator;
    }
}
