/*
 * Hosts the selection preview. It reads the photo list from the DataCache singleton. From the
 * intent it reads the selected positions, the current index and the previous page's title. It then
 * wires a PreviewPresenterImpl to a PreviewFragment and adds the fragment to the container. The
 * presenter's constructor hands itself to the fragment, so it is built before the fragment is
 * committed and resumed.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import android.os.Bundle;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class LocalPreviewActivity extends BaseActivity {


  public static final String EXTRA_SELECTED_POSITION = "cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_SELECTED_POSITION";

  public static final String EXTRA_PREVIOUS_TITLE = "cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_PREVIOUS_TITLE";

  public static final String EXTRA_CURRENT = "cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_CURRENT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_preview);

    PreviewFragment fragment = PreviewFragment.newInstance(getIntent().getStringExtra(EXTRA_PREVIOUS_TITLE));

    List<LocalPhoto> photos = DataCache.getInstance().getLocalPhotos();

    // Positions index into the cached photo list; the presenter adds and removes entries in this
    // same list object.
    ArrayList<Integer> selected = getIntent().getIntegerArrayListExtra(EXTRA_SELECTED_POSITION);

    // Starts on the first photo when the extra is absent.
    int current = getIntent().getIntExtra(EXTRA_CURRENT,0);

    new PreviewPresenterImpl(photos, selected, fragment,current);

    getSupportFragmentManager().beginTransaction().add(R.id.container,fragment,fragment.getClass().getSimpleName()).commit();

  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
}
