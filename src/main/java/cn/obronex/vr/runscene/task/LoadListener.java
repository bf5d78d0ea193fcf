/*
 * Callback told when a load starts and when it finishes, with an abort flag.
 */
package cn.obronex.vr.runscene.task;

public interface LoadListener<T> {
    void onStart();

    void onLoaded(T t, boolean abort);
}
