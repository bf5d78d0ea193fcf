package cn.obronex.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
    }

    /**
     * Convert {@code JSON json} to a Object.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Returns null instead of throwing when gson was never built; malformed JSON still throws
        // from Gson itself.
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }

    /**
     * Convert {@code obj --> JSON STR}.
     */
    public static String toJson(Object obj) {
        return gson != null ? gson.toJson(obj) : null;
    }


}
