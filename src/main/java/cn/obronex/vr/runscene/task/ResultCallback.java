/*
 * Async callback: onSuccess with the value, or onError with the failure.
 */
package cn.obronex.vr.runscene.task;

/**
 * 异步能力回调
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    void onError(Throwable throwable);

}
