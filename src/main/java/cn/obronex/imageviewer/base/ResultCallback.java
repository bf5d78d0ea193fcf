package cn.obronex.imageviewer.base;

/**
 * Generic single-method callback that delivers one result value of type T.
 */
public interface ResultCallback<T> {
    void onResult(T data);
}
