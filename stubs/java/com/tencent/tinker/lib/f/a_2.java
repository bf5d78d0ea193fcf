// Stand-in for Tinker's TinkerLog under its obfuscated name com.tencent.tinker.lib.f.a_2: a/b/c(tag, msg, args) =
// i/w/e, written by the installed logger (nested a_3 = TinkerLogImp) or else android.util.Log.
package com.tencent.tinker.lib.f;

import android.util.Log;

public class a_2 {
    private static a_3 imp = new a_3() {
        @Override
        public void a(String tag, String msg, Object... args) {
            Log.i(tag, format(msg, args));
        }

        @Override
        public void a(String tag, Throwable throwable, String msg, Object... args) {
            Log.e(tag, format(msg, args), throwable);
        }

        @Override
        public void b(String tag, String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        @Override
        public void c(String tag, String msg, Object... args) {
            Log.e(tag, format(msg, args));
        }
    };

    public interface a_3 {
        void a(String tag, String msg, Object... args);

        void a(String tag, Throwable throwable, String msg, Object... args);

        void b(String tag, String msg, Object... args);

        void c(String tag, String msg, Object... args);
    }

    static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void setLogImp(a_3 logImp) {
        imp = logImp;
    }

    public static void a(String tag, String msg, Object... args) {
        imp.a(tag, msg, args);
    }

    public static void b(String tag, String msg, Object... args) {
        imp.b(tag, msg, args);
    }

    public static void c(String tag, String msg, Object... args) {
        imp.c(tag, msg, args);
    }
}
