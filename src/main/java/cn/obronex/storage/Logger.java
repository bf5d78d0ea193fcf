/*
 * A static logging front end that tags each message with its caller. Every level method first
 * checks its own public enabled flag. It then walks the current stack to the code that called it
 * and formats a tag such as "Foo.onCreate(Line:42, Thread:main)". Tag and message go to the shared
 * LogPrinter if one is set, and otherwise to the matching android.util.Log call. The flags and the
 * printer are static fields shared by all threads and can be changed at any time.
 */
package cn.obronex.storage;

import android.os.Environment;
import android.util.Log;

import java.util.Formatter;

public class Logger {
    /**
     * Computed once when the class is initialised, so the first use of Logger queries external
     * storage.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/Log/";
    /**
     * When non-null, receives every enabled message instead of android.util.Log.
     */
    public static LogPrinter printer;
    private static final String INFO_DIR = LOG_DIR + "info/";
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean traceEnabled = true;
    /**
     * initialValue runs on a thread's first get, which gives each thread its own FormatBuffer.
     */
    private static final ThreadLocal<FormatBuffer> buffers = new ThreadLocal<FormatBuffer>() {
        protected FormatBuffer createBuffer() {
            return new FormatBuffer();
        }

        @Override
        protected FormatBuffer initialValue() {
            return createBuffer();
        }
    };

    public interface LogPrinter {

        /**
         * @param tag caller, as "Class.method(Line:number, Thread:name)"
         * @param msg print message
         */
        void onDebug(String tag, String msg);

        /**
         * @param tag caller, as "Class.method(Line:number, Thread:name)"
         * @param msg print message
         */
        void onError(String tag, String msg);

        /**
         * @param tag caller, as "Class.method(Line:number, Thread:name)"
         * @param msg print message
         */
        void onInfo(String tag, String msg);

        /**
         * @param tag caller, as "Class.method(Line:number, Thread:name)"
         * @param msg print message
         */
        void onVerbose(String tag, String msg);

        /**
         * @param tag caller, as "Class.method(Line:number, Thread:name)"
         * @param msg print message
         */
        void onWarn(String tag, String msg);
    }

    private static StackTraceElement callerFrame() {
        // The caller is the frame after the public log method, found by where that method sits:
        // how many stack-trace frames lie above it differs between runtimes (ART adds one).
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!stack[i].getMethodName().equals("callerFrame")) {
            i++;
        }
        // i ends on callerFrame's own frame, i + 1 is the level method (debug, error and so on),
        // and i + 2 is its caller. For frames [getStackTrace, callerFrame, debug, onCreate], i is
        // 1 and onCreate is returned. This holds only while callerFrame is called directly from a
        // level method; any helper in between shifts the result by one frame.
        return stack[i + 2];
    }

    private static String formatCaller(StackTraceElement f) {
        String filename = f.getClassName();
        // Everything up to the last dot is dropped: cn.a.Foo gives Foo, and cn.a.Foo$Bar gives
        // Foo$Bar. With no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
        int innerClassIndex = filename.lastIndexOf(".");
        filename = filename.substring(innerClassIndex + 1);
        // The thread name is that of the logging thread, because formatCaller runs on the same
        // thread as the log call.
        return new StringBuilder(filename).append(".").append(f.getMethodName())
                .append("(").append("Line:").append(f.getLineNumber()).append(", ").append("Thread:").append(Thread.currentThread().getName()).append(")")
                .toString();
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            StackTraceElement f = callerFrame();
            String tag = formatCaller(f);
            // The printer takes over completely, so nothing also goes to android.util.Log while it
            // is set.
            if (printer != null) {
                printer.onDebug(tag, msg);
            } else {
                Log.d(tag, msg);
            }

        }
    }

    /**
     * Sets all six flags at once; individual flags can still be changed afterwards.
     */
    public static void setAllEnabled(boolean enabled) {
        debugEnabled = enabled;
        errorEnabled = enabled;
        infoEnabled = enabled;
        verboseEnabled = enabled;
        warnEnabled = enabled;
        traceEnabled = enabled;
    }

    public static void error(String msg) {
        if (errorEnabled) {
            StackTraceElement f = callerFrame();
            String tag = formatCaller(f);
            if (printer != null) {
                printer.onError(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void info(String msg) {
        if (infoEnabled) {
            StackTraceElement f = callerFrame();
            String tag = formatCaller(f);
            if (printer != null) {
                printer.onInfo(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void verbose(String msg) {
        if (verboseEnabled) {
            StackTraceElement f = callerFrame();
            String tag = formatCaller(f);
            if (printer != null) {
                printer.onVerbose(tag, msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void warn(String msg) {
        if (warnEnabled) {
            StackTraceElement f = callerFrame();
            String tag = formatCaller(f);
            if (printer != null) {
                printer.onWarn(tag, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * The Formatter writes into the StringBuilder it wraps, so formatted output accumulates in
     * builder.
     */
    private static class FormatBuffer {
        private StringBuilder builder = new StringBuilder();
        private Formatter formatter = new Formatter(builder);

        public FormatBuffer() {
        }
    }
}
