/*
 * Downloads one picture's image on its own thread and records a local copy in the download
 * database. Once the item is loaded, an ImageDownloader fetches the file, using the item id in the
 * file name hash. The task is the downloader's listener, so byte-level progress reaches the task's
 * listeners. States go PREPARING, DOWNLOADING, then DOWNLOADED, CANCEL or ERROR.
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

public class SingleImageTask extends ImageTask<Picture> {

  private ImageDownloader downloader;
  private Thread thread;
  /**
   * A value of 1, read before preparing and again after the item loads, ends the task in
   * STATE_CANCEL without downloading.
   */
  public int status = 0;

  public SingleImageTask(Picture item) {
    super(item.getDistinction(), item);
  }

  @Override public void execute() {
    // The thread starts only once; later calls only log an error.
    if (thread != null) {
      Logger.error("task is started");
    } else {
      thread = new Thread(new Runnable() {
        @Override public void run() {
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
                Image image = item.getImage();
                downloader = new ImageDownloader();
                downloader.setListener(SingleImageTask.this);
                Result<File> result = downloader.fetchImage(image, item.getId());
                if (result.isSucceed()) {
                  // The stored image points at the downloaded file and keeps the remote image's
                  // type, dimensions, ratio, size and, for variant images, the enabled flag.
                  Image img = ImageFactory.create(Uri.fromFile(result.getData()), image.getType());
                  ((AbsImage) img).setWidth(image.getWidth());
                  ((AbsImage) img).setHeight(image.getHeight());
                  ((AbsImage) img).setRatio(image.getRatio());
                  ((AbsImage) img).setSize(image.getSize());
                  if (image instanceof VariantImage) {
                    ((VariantImage) img).setEnabled(((VariantImage) image).isEnabled());
                  }
                  // savePicture takes a list, so the single image is wrapped in one.
                  ArrayList<Image> images = new ArrayList<>();
                  images.add(img);
                  DownloadDao.getInstance(AppHolder.context).savePicture(item, images);
                  setState(STATE_DOWNLOADED);
                } else {
                  // Interruption cancels the task; other failures move it to STATE_ERROR.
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
      });
      thread.start();
    }
  }
}
