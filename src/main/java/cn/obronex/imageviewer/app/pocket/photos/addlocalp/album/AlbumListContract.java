/*
 * Pairs a presenter, driven by page lifecycle callbacks, with a view that receives it through
 * onResult and renders albums as a map from a string key to that album's photos.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.album;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalPhoto;

import java.util.List;
import java.util.Map;

public class AlbumListContract {

  public interface AlbumListPresenter extends PageLifecycleListener {

  }

  public interface AlbumListView extends ResultCallback<AlbumListPresenter> {

    void showAlbums(Map<String, List<LocalPhoto>> albums);
  }
}
