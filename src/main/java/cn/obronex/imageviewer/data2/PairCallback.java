/*
 * Callback that receives two related results together, or an error.
 */
package cn.obronex.imageviewer.data2;

public interface PairCallback<O, T> {
    void onResult(O o, T t);
    void onError(Throwable throwable);
}
