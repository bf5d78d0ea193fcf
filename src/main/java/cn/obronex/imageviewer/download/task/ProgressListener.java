/*
 * Receives whole-number percentages of work done from downloaders and loaders.
 */
package cn.obronex.imageviewer.download.task;

public interface ProgressListener {

  void onProgress(int progress);
}
