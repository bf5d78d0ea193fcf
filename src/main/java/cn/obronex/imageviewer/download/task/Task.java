/*
 * Holds a task's key, state and progress and tells registered listeners about changes; subclasses
 * implement execute and call setState from their worker thread. setState and onProgress notify
 * only on a real change, so reporting 25 twice gives one callback.
 */
package cn.obronex.imageviewer.download.task;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class Task implements ProgressListener {

  private final String key;
  private int state;
  private Set<TaskListener> listeners;
  /**
   * The last reported percentage; onProgress compares against it to drop repeats.
   */
  private int progress = 0;

  protected Task(String key) {
    this.key = key;
    state = TaskBase.STATE_WAITTING;
    // Pages add and remove listeners on the main thread while the task's thread reports to them.
    listeners = new CopyOnWriteArraySet<>();
  }

  public abstract void execute();

  @Override public void onProgress(int newProgress) {
    int lastProgress = progress;
    progress = newProgress;
    int p = progress;
    if (lastProgress != p) {
      for (TaskListener l : listeners) {
        l.onProgressChanged(this, p);
      }
    }
  }

  public void addListener(TaskListener listener) {
    listeners.add(listener);
  }

  public void removeListener(TaskListener listener) {
    listeners.remove(listener);
  }

  String getKey() {
    return key;
  }

  /**
   * Listeners run on the caller's thread, which for the download tasks is their worker thread.
   */
  protected void setState(int newState) {
    int lastState = state;
    state = newState;
    if (lastState != newState) {
      for (TaskListener l : listeners) {
        l.onStateChanged(this, lastState, newState);
      }
    }
  }

  public int getState() {
    return state;
  }
}
