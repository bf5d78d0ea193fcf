/*
 * Holds one photo, and each time the page opens, passes that photo's image to the preview view; a
 * null photo shows nothing, and getSection does no work.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import cn.obronex.imageviewer.bean.LocalPhoto;

class ImagePresenterImpl implements ImagePreviewContract.ImagePresenter {

  private final ImagePreviewContract.ImageView view;
  private LocalPhoto photo;

  ImagePresenterImpl(ImagePreviewContract.ImageView view, LocalPhoto photo) {
    this.view = view;
    this.photo = photo;
    this.view.onResult(this);
  }

  @Override
  public void openSection() {
    if (photo!=null){
      view.showImage(photo.getImage());
    }
  }

  @Override
  public void getSection() {

  }
}
