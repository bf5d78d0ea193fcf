/*
 * Turns an image into a local file. A file-scheme image is returned as it is if the file still
 * exists. A remote image is copied from the image loader's cache when it is cached, or fetched
 * over HTTP otherwise, into the picture directory. Both transfers move 1 KB chunks, check the
 * interrupted flag before each write, and report percentage progress to an optional listener. The
 * returned Result code separates interruption from other failures.
 */
package cn.obronex.imageviewer.download.task;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.imageviewer.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageDownloader extends TaskBase {

  private ProgressListener listener;
  /**
   * When true, fetchImage fails at once with FAILED, and a copy or download in progress stops and
   * deletes its partial file.
   */
  private boolean interrupted;

  private boolean copyFile(File src, File dst) {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      in = new BufferedInputStream(new FileInputStream(src));
      out = new BufferedOutputStream(new FileOutputStream(dst));
      byte[] buffer = new byte[1024];
      int len;
      long length = src.length();
      long l = 0;
      long time = System.currentTimeMillis();
      while ((len = in.read(buffer)) != -1) {
        if (interrupted) {
          dst.delete();
          return false;
        } else {
          out.write(buffer, 0, len);
          l += len;
          // Reports come at most once per 500 ms, so a transfer that ends sooner reports nothing;
          // 300 of 1000 bytes gives (int)(0.3 * 100) = 30.
          if (System.currentTimeMillis() - time > 500) {
            time = System.currentTimeMillis();
            if (listener != null) {
              float progress = (float) l * 1f / length;
              listener.onProgress((int) (progress * 100));
            }
          }
        }
      }
      out.flush();
      return true;
    } catch (IOException e) {
      // Any read or write error deletes the destination and returns false; errors while closing
      // are only printed.
      e.printStackTrace();
      dst.delete();
      return false;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private boolean downloadFile(String url, File dst) {
    ResponseBody body = null;
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      Request request = new Request.Builder().url(url).get().build();
      Response response = HttpClientManager.getInstance(AppHolder.context).getClient().newCall(request).execute();
      // A response outside 2xx is closed and counts as failure before dst is opened.
      if (!response.isSuccessful()) {
        response.close();
        return false;
      }
      body = response.body();
      if (body != null) {
        body.contentLength();

        in = new BufferedInputStream(body.byteStream());
        out = new BufferedOutputStream(new FileOutputStream(dst));

        byte[] buffer = new byte[1024];
        int len;
        // OkHttp gives -1 when the length is unknown, and the length > 0 check below then skips
        // progress reports.
        long length = body.contentLength();
        long l = 0;
        long time = System.currentTimeMillis();
        while ((len = in.read(buffer)) != -1) {
          if (interrupted) {
            dst.delete();
            return false;
          } else {
            out.write(buffer, 0, len);
            l += len;
            if (System.currentTimeMillis() - time > 500) {
              time = System.currentTimeMillis();
              if (listener != null && length > 0) {
                float progress = (float) l * 1f / length;
                listener.onProgress((int) (progress * 100));
              }
            }
          }
        }
        out.flush();
        return true;
      }
    } catch (IOException e) {
      e.printStackTrace();
      dst.delete();
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached when the body is null or after an IOException.
    return false;
  }

  public Result<File> fetchImage(Image image, String id) {
    Result<File> result;
    if (interrupted) {
      result = new Result<>(FAILED, "downloader been interrupted");
    } else if (image != null) {
      if (ImageFactory.isFileScheme(image)) {
        String path = image.getUri().getPath();
        File file = new File(path);
        if (file.exists()) {
          result = new Result<>(SUCCEED, "succeed");
          result.setData(file);
        } else {
          result = new Result<>(FAILED, "local image, but file deleted");
        }
      } else {
        String dir = StoragePaths.pictureDir;
        new File(dir).mkdirs();
        String key = image.getUri().toString(); // get key in image loader
        // Hashing the URI together with the id gives a fixed name per pair: fetching again with
        // the same id overwrites that file, and a different id writes a separate one.
        String name = DeviceUtils.md5(key + id);
        File dst = new File(dir, name + ".jpg");
        boolean success = false;
        File src = null;
        // When the loader already holds the image, a local copy replaces the network request.
        if (ImageLoader.isCached(AppHolder.context, key)) {
          src = ImageLoader.getCachedFile(AppHolder.context, key);
        }
        if (src != null) { // 文件已经在缓存中，直接从缓存复制过去
          if (!interrupted) {
            success = copyFile(src, dst);
          }
        } else { // 文件不存在，发送请求，存为该文件
          if (!interrupted) {
            success = downloadFile(key, dst);
          }
        }
        if (success) {
          result = new Result<>(SUCCEED, "succeed");
          result.setData(dst);
        } else {
          // This choice decides whether callers move to STATE_CANCEL or to STATE_ERROR.
          if (interrupted) {
            result = new Result<>(INTERRUPTED, "interrupted");
          } else {
            result = new Result<>(FAILED, "failed");
          }
        }
      }
    } else {
      result = new Result<>(FAILED, "image is null");
    }
    return result;
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }
}
