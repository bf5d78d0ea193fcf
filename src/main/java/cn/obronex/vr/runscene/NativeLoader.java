/*
 * Loads the native-lib shared library through System.loadLibrary, which throws
 * UnsatisfiedLinkError if absent.
 */
package cn.obronex.vr.runscene;

public class NativeLoader {

    public static void loadNativeLibrary() {
        System.loadLibrary("native-lib");
    }
}
