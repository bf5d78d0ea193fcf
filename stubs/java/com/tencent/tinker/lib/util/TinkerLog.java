// Stand-in for Tinker's TinkerLog: i/w/e(tag, msg, args), written by the installed logger (TinkerLogImp) or else
// android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    private static TinkerLogImp imp = new TinkerLogImp() {
        @Override
        public void i(String tag, String msg, Object... args) {
            Log.i(tag, format(msg, args));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable throwable, String msg, Object... args) {
            Log.e(tag, format(msg, args), throwable);
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            Log.e(tag, format(msg, args));
        }
    };

    /**
     * Tinker's TinkerLogImp also declares v and d, and its TinkerLog has static v, d and
     * printErrStackTrace. Here only i, w and e can be called statically, so the interface's
     * printErrStackTrace is never reached through TinkerLog.
     */
    public interface TinkerLogImp {
        void i(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable throwable, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);
    }

    static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static void i(String tag, String msg, Object... args) {
        imp.i(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        imp.w(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        imp.e(tag, msg, args);
    }
}
