package cn.obronex.vr.runscene.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Json 工具类
 *
 */
public class JsonUtils {

    /**
     * 将json 字符串转成对象
     * @param cls 类型
     * @param json json字符串
     * @param <T> 对象
     * @return 转成的对象
     */
    public static <T> T fromJson(Class<T> cls, String json) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * 将json字符串转成对象list
     * @param json json字符串
     * @param calzz 类型
     * @param <T> 类型
     * @return 对象list
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> calzz) {
        // The element class is only known at runtime through calzz, so the array is first read as
        // a list of o. Each element is then converted with calzz. json must hold a JSON array.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        ArrayList<T> arrayList = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(gson.fromJson(jsonObject, calzz));
        }
        return arrayList;
    }

}
