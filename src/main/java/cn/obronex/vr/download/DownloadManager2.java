/*
 * Turns task lifecycle events into image-cache loads and reports the outcome to one TaskCallback.
 * onStart and onPause load a task's url and its local path side by side and record each outcome in
 * a TaskState held in taskStates. A failure is reported only once both loads have failed. onFinish
 * loads a single key, and onResume cancels both loads. Each handler replaces the task's entry, and
 * the callbacks that look the entry up do nothing once an earlier outcome has removed it.
 */
package cn.obronex.vr.download;

import android.content.Context;

import cn.obronex.vr.download.cache.FrescoImageCache;
import cn.obronex.vr.download.cache.ImageCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads each task's url (primary) and local path (secondary) through the image cache and merges
 * both results into listener calls. State lives in a synchronized HashMap keyed by the task object,
 * since loads start on the render thread while the cache posts results to the main thread.
 */
public class DownloadManager2 implements TaskListener<DownloadTask> {

    /**
     * The single cache behind every load and cancel here; cancelling a key closes whatever load
     * that key last started, whichever handler started it.
     */
    private ImageCache imageCache;
    private TaskCallback<DownloadTask> listener;
    /**
     * One entry per task; DownloadTaskImpl keeps Object equality, so entries are per instance. A
     * second event for the same task overwrites the entry and with it any results already
     * recorded.
     */
    private Map<DownloadTask, TaskState> taskStates;

    public DownloadManager2(Context context, TaskCallback<DownloadTask> listener) {
        this.listener = listener;
        imageCache = new FrescoImageCache(context);
        taskStates = Collections.synchronizedMap(new HashMap<>());
    }

    private void putState(DownloadTask task, TaskState state) {
        taskStates.put(task, state);
    }

    /**
     * Each notify helper drops the event when the manager was built with a null listener.
     */
    private void notifySuccess(String path, DownloadTask task) {
        if (listener != null) {
            listener.onSuccess(task, path);
        }
    }

    private void notifyCached(String path, DownloadTask task){
        if (listener != null){
            listener.onCached(task, path);
        }
    }

    private void notifyFailure(Throwable error, DownloadTask task) {
        if (listener != null) {
            listener.onFailure(error, task);
        }
    }

    private void removeState(DownloadTask task) {
        taskStates.remove(task);
    }

    @Override
    public void onStart(final DownloadTask task) {
        putState(task, new TaskState(TaskState.STATE_RUNNING));

        // Example with a DownloadTaskImpl whose local path was never set: FrescoImageCache fails
        // the empty key at once on this thread, so the entry already reads secondary failure
        // before the url load starts, and the url load alone decides the outcome.
        imageCache.load(task.getLocalPath(), new FrescoImageCache.Callback2<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Throwable errMsg, String code) {
                // A failure is reported only when the other load has already failed, so the error
                // passed on is the one from the load that failed last; the entry is then removed.
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markSecondaryFailure();
                    if (taskStates.get(task).isPrimaryFailure()) {
                        notifyFailure(errMsg, task);
                        removeState(task);
                    }
                }
            }

            @Override
            public void onCached(String url, String path) {

            }

            @Override
            public void onSuccess(String key, String data) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markSecondarySuccess();
                    if (!taskStates.get(task).isPrimarySuccess()) {
                        notifyCached(data, task);
                        // If the url load is still pending the entry is removed, so its later
                        // failure is ignored, while its later success is still reported because
                        // that callback never reads the entry; if the url load already failed the
                        // entry stays.
                        if (taskStates != null && taskStates.get(task) != null &&
                                !taskStates.get(task).isPrimaryFailure()) {
                            removeState(task);
                        }

                    }
                }
            }
        });
        imageCache.load(task.getUrl(), new FrescoImageCache.Callback2<String>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable errMsg, String code) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markPrimaryFailure();
                    if (taskStates.get(task).isSecondaryFailure()) {
                        notifyFailure(errMsg, task);
                        removeState(task);
                    }
                }
            }

            @Override
            public void onCached(String url, String path) {

            }

            // The url result wins without consulting the entry: it cancels the local load, reports
            // onSuccess and removes the entry, so a local result arriving later finds nothing and
            // is ignored.
            @Override
            public void onSuccess(String key, String data) {
                imageCache.cancel(task.getLocalPath());
                notifySuccess(data, task);
                removeState(task);
            }
        });
    }

    /**
     * Loads only the key picked by primary, the url for true and the local path for false, and
     * reports a hit as onSuccess or onCached respectively; no TaskState result is read, and the
     * entry is removed on any outcome.
     */
    @Override
    public void onFinish(DownloadTask task, final boolean primary) {
        putState(task, new TaskState(TaskState.STATE_FINISHED));
        String key = primary ? task.getUrl() : task.getLocalPath();
        imageCache.load(key, new FrescoImageCache.Callback2<String>() {
            @Override
            public void onStart(String url) {
                // FrescoImageCache reports a cancelled load as onStart, so cancelling this key
                // removes the entry without notifying the listener.
                removeState(task);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Throwable errMsg, String code) {
                removeState(task);
                notifyFailure(errMsg, task);
            }

            // The cache calls both onCached and onSuccess for one hit, so only onSuccess notifies
            // the listener.
            @Override
            public void onCached(String key, String data) {
            }

            @Override
            public void onSuccess(String key, String data) {
                removeState(task);
                if (primary) {
                    notifySuccess(data, task);
                } else {
                    notifyCached(data, task);
                }
            }
        });
    }

    /**
     * Like onStart, except that the first of the two loads to succeed cancels the other and
     * reports, the url as onSuccess and the local path as onCached; both success callbacks skip a
     * task whose entry is gone, so the later success is ignored.
     */
    @Override
    public void onPause(final DownloadTask task) {
        putState(task, new TaskState(TaskState.STATE_PAUSED));

        imageCache.load(task.getLocalPath(), new FrescoImageCache.Callback2<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Throwable errMsg, String code) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markSecondaryFailure();
                    if (taskStates.get(task).isPrimaryFailure()) {
                        notifyFailure(errMsg, task);
                        removeState(task);
                    }
                }
            }

            @Override
            public void onCached(String url, String path) {
            }

            @Override
            public void onSuccess(String key, String data) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markSecondarySuccess();
                    imageCache.cancel(task.getUrl());
                    notifyCached(data, task);
                    removeState(task);
                }
            }
        });
        imageCache.load(task.getUrl(), new FrescoImageCache.Callback2<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Throwable errMsg, String code) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markPrimaryFailure();
                    if (taskStates.get(task).isSecondaryFailure()) {
                        notifyFailure(errMsg, task);
                        removeState(task);
                    }
                }
            }

            @Override
            public void onCached(String url, String path) {
            }

            @Override
            public void onSuccess(String key, String data) {
                if (taskStates.get(task) != null) {
                    taskStates.get(task).markPrimarySuccess();
                    imageCache.cancel(task.getLocalPath());
                    notifySuccess(data, task);
                    removeState(task);
                }
            }
        });
    }

    /**
     * Does not touch taskStates and reloads nothing; the cancelled loads come back as onStart,
     * which only the onFinish callbacks act on.
     */
    @Override
    public void onResume(DownloadTask task) {
        if (task != null) {
            imageCache.cancel(task.getUrl());
            imageCache.cancel(task.getLocalPath());
        }
    }

    // results[0] tracks the url load, results[1] the local path load: -1 pending, 1 success, 2 failure.
    private class TaskState {
        /**
         * Set from the STATE_ constants at construction.
         */
        int kind;
        int[] results;

        TaskState(int kind) {
            this.kind = kind;
            results = new int[]{-1, -1};
        }

        void markPrimarySuccess() {
            results[0] = 1;
        }

        void markPrimaryFailure() {
            results[0] = 2;
        }

        void markSecondarySuccess() {
            results[1] = 1;
        }

        void markSecondaryFailure() {
            results[1] = 2;
        }

        boolean isPrimarySuccess() {
            return results[0] == 1;
        }

        boolean isPrimaryFailure() {
            return results[0] == 2;
        }

        boolean isSecondaryFailure() {
            return results[1] == 2;
        }

        static final int STATE_RUNNING = 1;
        static final int STATE_PAUSED = 2;
        static final int STATE_FINISHED = 0;
    }

}
