/*
 * Base for tasks that handle one photo item, keyed for the manager's duplicate check.
 */
package cn.obronex.imageviewer.download.task;

import cn.obronex.imageviewer.data.PhotoItem;

public abstract class ImageTask<T extends PhotoItem> extends Task {

  protected T item;

  protected ImageTask(String key, T item) {
    super(key);
    this.item = item;
  }

}
