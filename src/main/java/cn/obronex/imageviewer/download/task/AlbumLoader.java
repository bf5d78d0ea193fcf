/*
 * Downloads an album picture and each picture of its album, the cover first, and returns them as
 * an ordered map from picture to local file. Album data comes from the item, or is loaded on
 * demand when getAlbums throws. Progress counts finished pictures, not bytes.
 */
package cn.obronex.imageviewer.download.task;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.picture.PictureListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader extends TaskBase {

  private ProgressListener listener;
  private ImageDownloader downloader;


  public Result<Map<Picture, File>> loadAlbumImages(Picture item) {
    Result<Map<Picture, File>> result;
    if (item.hasAlbum()) {
      List<Picture> albumPictures;
      try {
        albumPictures = item.getAlbums();
      } catch (Picture.AlbumNotPreparedException | Picture.NoAlbumException e) {
        PictureListResult r = null;
        try {
          // A NoAlbumException here leaves r null, so the method returns FAILED.
          r = item.loadAlbums();
        } catch (Picture.NoAlbumException ignored) {}
        if (r != null && r.isSuccess()) {
          albumPictures = r.getPictures();
        } else {
          return new Result<>(FAILED, "prepare album data failed");
        }
      }
      List<Picture> pictures = new ArrayList<>(albumPictures);
      // Index 0 makes the item the first entry of the LinkedHashMap, so callers get the cover
      // before its children.
      pictures.add(0, item);
      downloader = new ImageDownloader();
      Map<Picture, File> map = new LinkedHashMap<>();
      if (listener != null) {
        listener.onProgress(0);
      }
      for (int i = 0; i < pictures.size(); i++) {
        Picture picture = pictures.get(i);
        // The id goes into the file name hash, so the role chosen by hasAlbum gives a separate
        // file for the same URL.
        Result<File> fileResult = downloader.fetchImage(picture.getImage(), picture.hasAlbum() ? "album" : "albumChild");
        if (fileResult.isSucceed()) {
          map.put(picture, fileResult.getData());
        } else {
          // The first failure ends the loop and passes that picture's code on, so INTERRUPTED
          // reaches the caller; files already fetched are not deleted here.
          return new Result<>(fileResult.getCode(), fileResult.getMessage());
        }
        if (listener != null) {
          // With four pictures, the listener gets 25 after the first and 100 after the last.
          float p = (float) (i + 1) / pictures.size();
          listener.onProgress((int) (p * 100));
        }
      }
      result = new Result<>(SUCCEED, "succeed");
      result.setData(map);
    } else {
      result = new Result<>(NOT_ALBUM, "not album");
    }
    return result;
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }
}
