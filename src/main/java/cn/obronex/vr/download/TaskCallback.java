/*
 * Outcome receiver: a fetched file path, a local cached path, or an error.
 */
package cn.obronex.vr.download;

public interface TaskCallback<T extends DownloadTask> {

    void onSuccess(T task, String dest);

    void onFailure(Throwable error, T task);

    void onCached(T task, String path);

}
