/*
 * Runs an album download on its own thread. It checks that the item has an album, makes sure the
 * item is loaded, downloads every album image through AlbumLoader, and stores local copies in the
 * download database. Each state change reaches the task's listeners, and the task itself receives
 * the loader's progress.
 */
package cn.obronex.imageviewer.download.task;

import static cn.obronex.imageviewer.download.task.TaskBase.*;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.image.VariantImage;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.storage.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AlbumTask extends ImageTask<Picture> {

  private AlbumLoader albumLoader;
  private Thread thread;
  /**
   * run() reads this before preparing and again after the item loads; a value of 1 at either point
   * ends in STATE_CANCEL without downloading.
   */
  public int status = 0;

  public AlbumTask(Picture item) {
    super(item.getDistinction(), item);
  }

  @Override public void execute() {
    // The thread is made only once, so a later execute only logs, even when the manager picks this
    // task while it is still WAITTING because its thread has not run yet.
    if (thread != null) {
      Logger.debug("task is started");
    } else {
      thread = new Thread(new Runnable() {
        @Override public void run() {
          if (!item.hasAlbum()) {
            setState(STATE_ERROR);
          } else {
            if (status == 1) {
              setState(STATE_CANCEL);
            } else {
              setState(STATE_PREPARING);
              // An item that is already loaded skips load(); a failed load ends in STATE_ERROR.
              if (item.isLoaded() || item.load().isSuccess()) {
                if (status == 1) {
                  setState(STATE_CANCEL);
                } else {
                  setState(STATE_DOWNLOADING);
                  albumLoader = new AlbumLoader();
                  albumLoader.setListener(AlbumTask.this);
                  Result<Map<Picture, File>> result = albumLoader.loadAlbumImages(item);
                  if (result.isSucceed()) {
                    Map<Picture, File> map = result.getData();
                    ArrayList<Image> images = new ArrayList<>();
                    // Entries come in the loader's order, cover first, so the saved list keeps
                    // that order.
                    for (Map.Entry<Picture, File> entry : map.entrySet()) {
                      Image image = entry.getKey().getImage();
                      // The new image points at the local file and copies the remote image's
                      // width, height, ratio, size and, for variant images, the enabled flag; the
                      // casts need ImageFactory.create to return matching types.
                      Image img = ImageFactory.create(Uri.fromFile(entry.getValue()), image.getType());
                      ((AbsImage) img).setWidth(image.getWidth());
                      ((AbsImage) img).setHeight(image.getHeight());
                      ((AbsImage) img).setRatio(image.getRatio());
                      ((AbsImage) img).setSize(image.getSize());
                      if (image instanceof VariantImage) {
                        ((VariantImage) img).setEnabled(((VariantImage) image).isEnabled());
                      }
                      images.add(img);
                    }

                    DownloadDao.getInstance(AppHolder.context).savePicture(item, images);
                    setState(STATE_DOWNLOADED);
                  } else {
                    // Only INTERRUPTED maps to STATE_CANCEL; other failures end as
                    // STATE_ERROR.
                    if (result.getCode() == INTERRUPTED) {
                      setState(STATE_CANCEL);
                    } else {
                      setState(STATE_ERROR);
                    }
                  }
                }
              } else {
                setState(STATE_ERROR);
              }
            }
          }
        }
      });
      thread.start();
    }
  }
}
