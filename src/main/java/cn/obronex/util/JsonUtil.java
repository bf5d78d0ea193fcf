/*
 * Wraps one shared Gson instance, built once when the class loads with HTML escaping turned off,
 * to parse JSON into objects and to write objects as JSON.
 */
package cn.obronex.util;

public class JsonUtil {
    private static com.google.gson.Gson gson = null;

    static {
        if (gson == null) {
            gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
        }
    }

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (gson != null) {
            return gson.fromJson(json, clazz);
        }
        return null;
    }

    /** For generic types, e.g. a TypeToken's type, whose entries Gson cannot tell from the class. */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static String toJson(Object object) {
        if (gson != null) {
            return gson.toJson(object);
        }
        return null;
    }
}
