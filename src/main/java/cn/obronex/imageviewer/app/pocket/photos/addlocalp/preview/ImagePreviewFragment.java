/*
 * Displays one image in a TouchDrawee. Its presenter arrives through onResult, which
 * ImagePresenterImpl calls from its constructor. The presenter must be set before onResume, which
 * asks it to push the image back through showImage. onPause calls getSection.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.TouchDrawee;

public class ImagePreviewFragment extends Fragment implements ImagePreviewContract.ImageView {

  private ImagePreviewContract.ImagePresenter presenter;
  private TouchDrawee image;

  /**
   * No arguments are stored; the photo reaches this fragment only through the presenter attached
   * after construction.
   */
  public static ImagePreviewFragment newInstance() {
    ImagePreviewFragment fragment = new ImagePreviewFragment();
    return fragment;
  }

  private void initViews(View view) {
    image = (TouchDrawee) view.findViewById(R.id.image);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_local_preview_image, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void showImage(Image picture) {
    // A null image leaves the view as it was; otherwise only the image's URI is passed to the
    // drawee.
    if (picture != null) {
      image.setImage(picture.getUri());
    }
  }

  @Override
  public void onResult(ImagePreviewContract.ImagePresenter presenter) {
    this.presenter = presenter;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.openSection();

  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.getSection();

  }
}
