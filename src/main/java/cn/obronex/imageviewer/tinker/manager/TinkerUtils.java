/*
 * Static helpers around patching. checkPatchEnvironment turns availability, SDK level and free
 * storage into a status code. getStackTraceString renders a throwable's root cause as ASCII-only
 * text via stripNonAscii. isXposedInstalled scans a stack trace for the Xposed bridge class. A
 * static forceDisabled flag is only stored and read back through its setter and getter.
 */
package cn.obronex.imageviewer.tinker.manager;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class TinkerUtils {

    private static boolean forceDisabled = false;

    /**
     * @return 0 if the patch may be applied, otherwise a negative error code
     */
    public static int checkPatchEnvironment(long totalLength, int sdkInt) {
        // Checks run in a fixed order and the first failure wins; for example, sdkInt 30 returns
        // -22 without querying storage.
        if (isTinkerAvailable()) {
            return -20;
        }

        if (sdkInt < 45) {
            return -22;
        }
        // check totalLength
        if (!hasEnoughStorage(totalLength)) {
            return -21;
        }
        return 0;
    }

    public static boolean isTinkerAvailable() {
        return false;
    }

    /**
     * Cuts the text at the first character above 0x7F and keeps only the prefix, so "abcé" becomes
     * "abc"; pure ASCII input is returned as the same string.
     */
    private static String stripNonAscii(String text) {
        if (text == null) {
            return null;
        }
        char chars[] = text.toCharArray();
        if (chars == null) {
            return null;
        }
        boolean sixbit = true;
        int i;
        for (i = 0; i < chars.length; ++i) {
            if (chars[i] > (byte) 0x7F) {
                chars[i] = '\000';
                sixbit = false;
                break;
            }
        }
        if (sixbit) {
            return text;
        } else {
            return new String(chars, 0, i);
        }
    }

    public static void setForceDisabled(boolean disable) {
        forceDisabled = disable;
    }


    @Deprecated
    public static boolean hasEnoughStorage(long totalLength) {
        long freeBytes = 0;
        long totalBytes = 0;
        // Any failure while querying StatFs is swallowed, leaving totalBytes at 0 and the result
        // false.
        try {
            StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
            // The cast widens to long before multiplying, so 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 instead of overflowing int.
            freeBytes = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
            totalBytes = (long) statfs.getBlockCount() * statfs.getBlockSize();
        } catch (Exception e) {
        }
        // totalBytes == 0 means the storage could not be queried
        if (totalBytes == 0) {
            return false;
        }
        // If total bytes of free space are more than patch file, return true
        if (freeBytes > totalLength) {
            return true;
        }
        // Free space exactly equal to totalLength also lands here and counts as not enough.
        return false;
    }

    public static boolean isXposedInstalled(Throwable thr) {
        boolean xposed = false;
        StackTraceElement[] stacks = thr.getStackTrace();
        // Stops at the first frame whose class name contains the bridge class; an empty trace
        // yields false.
        for (StackTraceElement stack : stacks) {
            String className = stack.getClassName();
            if (className != null && className.contains("de.robv.android.xposed.XposedBridge")) {
                xposed = true;
                break;
            }
        }
        return xposed;
    }

    public static String getStackTraceString(Throwable throwable) {
        String errString = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        try {
            // Unwraps to the innermost cause, so only that cause's trace is printed and the
            // wrappers' frames are dropped.
            while (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
            throwable.printStackTrace(ps);
            errString = bos.toString();
            // The text is truncated at its first non-ASCII character, so everything after such a
            // character in a message is lost.
            errString = stripNonAscii(errString);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return errString;
    }


    public static boolean isForceDisabled() {
        return forceDisabled;
    }
}
