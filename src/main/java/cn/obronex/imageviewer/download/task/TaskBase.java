/*
 * Shared constants: outcome codes carried in Result, and task states, of which the manager counts
 * PREPARING, LOADING_DATABASE and DOWNLOADING as running and CANCEL, DOWNLOADED and ERROR as
 * finished.
 */
package cn.obronex.imageviewer.download.task;

public abstract class TaskBase {

  public static final int SUCCEED = 111;
  public static final int INTERRUPTED = 112;
  public static final int FAILED = 113;
  public static final int NOT_ALBUM = 114;

  public static final int STATE_WAITTING = 101;
  public static final int STATE_PREPARING = 102;
  public static final int STATE_DOWNLOADING = 103;
  public static final int STATE_LOADING_DATABASE = 104;
  public static final int STATE_CANCEL = 105;
  public static final int STATE_DOWNLOADED = 106;
  public static final int STATE_ERROR = 107;

}
