/*
 * Writes info-level log lines under one shared tag, with a global switch that silences them.
 */
package cn.obronex.bluemanager.log;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;
    public static String tag = "kkkkk";

    public static void log(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
