package cn.obronex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Throwables as text for error messages and logs.
 */
public class ThrowableUtil {

    /** The whole stack trace, causes included. */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** One line: the class and message. */
    public static String format(Throwable throwable) {
        return throwable.toString();
    }
}
