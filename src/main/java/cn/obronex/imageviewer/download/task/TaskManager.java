/*
 * Keeps one shared list of download tasks and decides when each starts. A new task with an unseen
 * key runs at once when the running count allows, otherwise it stays WAITTING. When a task ends as
 * cancelled, downloaded or failed, the manager's own listener starts the first waiting task in
 * insertion order. The instance is created lazily with double-checked locking on a volatile field.
 */
package cn.obronex.imageviewer.download.task;

import static cn.obronex.imageviewer.download.task.TaskBase.*;

import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {

  private static volatile TaskManager instance;
  /**
   * Finished tasks are never removed, so a later task with the same key is ignored.
   */
  private List<Task> tasks;
  private TaskListener taskListener = new TaskListener() {
    @Override public void onProgressChanged(Task task, int newProgress) {
      Logger.error("task:" + task.getKey() + " newProgress:" + newProgress);
    }

    @Override public void onStateChanged(Task task, int oldState, int newState) {
      Logger.error("task:" + task.getKey() + " old:" + oldState + " new:" + newState);
      switch (newState) {
        case STATE_CANCEL:
        case STATE_DOWNLOADED:
        case STATE_ERROR:
          // Runs on the finishing task's thread; the synchronized method keeps this scan and
          // addTask on other threads from touching the list at once.
          startWaitingTask();
          break;
      }
    }
  };

  public static TaskManager getInstance() {
    if (instance == null) {
      synchronized (TaskManager.class) {
        if (instance == null) {
          instance = new TaskManager();
        }
      }
    }
    return instance;
  }

  private TaskManager() {
    tasks = new ArrayList<>();
  }

  private boolean hasTask(String key) {
    // A null key never matches, so tasks with null keys are never rejected as duplicates.
    if (key != null) {
      for (Task task : tasks) {
        if (key.equals(task.getKey())) {
          return true;
        }
      }
    }
    return false;
  }

  private synchronized void startWaitingTask() {
    for (Task task : tasks) {
      if (task.getState() == STATE_WAITTING) {
        task.execute();
        return;
      }
    }
  }

  public synchronized void addTask(Task task) {
    if (task == null || hasTask(task.getKey())) {
      return;
    }
    task.addListener(taskListener);
    tasks.add(task);
    // at most three tasks run at the same time
    if (countRunning() < 3) {
      task.execute();
    }
  }

  public synchronized int countRunning() {
    int count = 0;
    for (Task task : tasks) {
      switch (task.getState()) {
        case STATE_PREPARING:
        case STATE_LOADING_DATABASE:
        case STATE_DOWNLOADING:
          count++;
          break;
      }
    }
    return count;
  }

}
