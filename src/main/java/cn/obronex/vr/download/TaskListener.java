/*
 * Task lifecycle events; DownloadManager2 answers each with cache loads or cancels.
 */
package cn.obronex.vr.download;

public interface TaskListener<T extends DownloadTask> {
    void onStart(T task);

    void onFinish(T task, boolean success);

    void onPause(T task);

    void onResume(T task);
}
