/*
 * Wraps SharedPreferences with get and put overloads chosen by the type of the default or value
 * passed. The named getX and putX methods forward to those overloads, so both spellings read and
 * write the same keys in the same file.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file. Each getter returns the default while the key
 * is unset; put writes asynchronously (apply).
 */
public class PrefsUtil {
    /**
     * Every caller shares this one file, so keys from different features must not collide.
     */
    private static final String FILE_NAME = "config";

    /**
     * Looked up again on each call; the platform keeps one instance per file name in a process, so
     * a value written with apply is seen by the next get at once.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The platform's typed getters throw ClassCastException when the key holds another type, for
     * example reading with a boolean default a key that was stored as a string.
     */
    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * An int and a long are different stored types: put(context, key, 5) picks the int overload,
     * and a later get(context, key, 5L) then throws instead of widening.
     */
    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * apply returns before the disk write ends, so a value put just before the process dies may
     * not reach the file.
     */
    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A boolean default makes this resolve to get(Context, String, boolean); each named getter
     * works the same way for its own type.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }
}
