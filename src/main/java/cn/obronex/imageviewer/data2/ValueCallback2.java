/*
 * Callback that receives one value on success, or a Throwable.
 */
package cn.obronex.imageviewer.data2;

public interface ValueCallback2<T> {
    void onValue(T data);
    void onError(Throwable throwable);
}
