/*
 * Links the multi-photo preview view and its presenter. The view pages through photos, asking the
 * presenter for the page count and page fragments. It reports page changes and selection toggles.
 * The presenter answers with the check state and the selected total.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalPhoto;

import java.util.List;

public interface PreviewContract {

  interface PreviewPresenter extends PageLifecycleListener {

    void onPageSelected(int i);

    Fragment getPageFragment(int position);

    void toggleSelection();

    int getCount();

    void confirmSelection();
  }

  interface PreviewView extends ResultCallback<PreviewPresenter> {

    void showPhotos(List<LocalPhoto> photos, int current);

    void showPosition(int size);

    void setChecked(boolean b);
  }
}
