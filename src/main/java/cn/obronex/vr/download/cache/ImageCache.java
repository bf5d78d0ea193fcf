/*
 * Cache contract: load a key with a Callback2, or cancel it by the same key.
 */
package cn.obronex.vr.download.cache;

public interface ImageCache {

    void cancel(String key);

    void load(String key, FrescoImageCache.Callback2<String> callback);

}
