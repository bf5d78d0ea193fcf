/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package cn.obronex.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
