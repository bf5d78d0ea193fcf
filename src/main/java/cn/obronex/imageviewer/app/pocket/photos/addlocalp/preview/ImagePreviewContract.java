/*
 * Pairs a single-image preview presenter, driven by page lifecycle callbacks, with a view that
 * receives it through onResult and displays one image.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

public interface ImagePreviewContract {

  interface ImagePresenter extends PageLifecycleListener {

  }

  interface ImageView extends ResultCallback<ImagePresenter> {

    void showImage(Image localPhoto);
  }
}
