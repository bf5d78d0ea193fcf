/*
 * Process-wide singleton around one named SharedPreferences file that stores float and boolean
 * values. Each call looks the file up again by name. Writes use commit, so they run synchronously
 * and return whether the write succeeded.
 */
package cn.obronex.vr.runscene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储类
 *
 */
public class PreferenceStore {

    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile PreferenceStore instance;
    private Context context;
    private String fileName = "default";

    private PreferenceStore(Context context, String fileName) {
        // Keeping the application context means the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
    }

    /**
     * 获取 实例
     *
     * @param context 上下文
     * @param fileName 存储的文件名
     * @return 存储类实例
     */
    public static PreferenceStore getInstance(Context context, String fileName) {
        // Only the first call's fileName takes effect; later calls with another name get the same
        // instance, still bound to the first file.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context.getApplicationContext(), fileName);
                }
            }
        }
        return instance;
    }

    public boolean putFloat(String key, float val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, val);
        return editor.commit();
    }

    public boolean putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, val);
        return editor.commit();
    }

    public float getFloat(String key, float defaultValue) {
        SharedPreferences store = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return store.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences store = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return store.getBoolean(key, defaultValue);
    }
}
