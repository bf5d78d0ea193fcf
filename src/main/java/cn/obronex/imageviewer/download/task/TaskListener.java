/*
 * Receives a task's progress percentages and its old and new state.
 */
package cn.obronex.imageviewer.download.task;

public interface TaskListener {

  void onProgressChanged(Task task, int newProgress);

  void onStateChanged(Task task, int oldState, int newState);

}
