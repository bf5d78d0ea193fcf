/*
 * Keeps the preview's selection as a list of positions into the photo list; that list is the
 * caller's own object, changed in place. Page changes update the current position. toggleSelection
 * adds or removes that position and refreshes the check box and the count. confirmSelection
 * replaces DataCache's local photos with the selected photos, in the order they were selected.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class PreviewPresenterImpl implements PreviewContract.PreviewPresenter {

  private final List<LocalPhoto> photos;
  private final List<Integer> selected;
  private final PreviewContract.PreviewView view;
  private int position;

  public PreviewPresenterImpl(List<LocalPhoto> photos, List<Integer> selected,
      PreviewContract.PreviewView view, int position) {
    this.photos = photos;
    this.selected = selected;
    this.view = view;
    this.position = position;
    this.view.onResult(this);
  }

  private void select(int pos) {
    selected.add(pos);
    view.setChecked(true);
  }

  private void deselect(int pos) {
    // The cast makes remove drop the matching value instead of an index, e.g. with [5, 2],
    // deselect(2) leaves [5] rather than calling remove at index 2.
    selected.remove((Integer) pos);
    view.setChecked(false);
  }

  @Override
  public void openSection() {
    view.showPhotos(photos, position);
    view.showPosition(selected.size());
  }

  @Override
  public void onPageSelected(int i) {
    position = i;
    // The check box reflects whether the newly shown page is in the selection.
    view.setChecked(selected.contains(i));
  }

  @Override
  public Fragment getPageFragment(int position) {
    ImagePreviewFragment fragment = ImagePreviewFragment.newInstance();
    // Each page gets its own ImagePresenterImpl bound to the photo at that position.
    new ImagePresenterImpl(fragment,photos.get(position));
    return fragment;
  }

  @Override
  public void getSection() {

  }

  @Override
  public void toggleSelection() {
    if (selected.contains(position)) {
      deselect(position);
    } else {
      select(position);
    }
    view.showPosition(selected.size());
  }

  @Override
  public int getCount() {
    return photos.size();
  }

  @Override
  public void confirmSelection() {
    List<LocalPhoto> dataList = new ArrayList<>();
    // Output follows selection order, e.g. positions [4, 1] yield photo 4 then photo 1.
    for (int i = 0; i < selected.size(); i++) {
      dataList.add(photos.get(selected.get(i)));
    }
    DataCache.getInstance().setLocalPhotos(dataList);
  }
}
