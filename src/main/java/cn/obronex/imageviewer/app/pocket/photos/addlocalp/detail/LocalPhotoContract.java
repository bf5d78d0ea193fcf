/*
 * Pairs the photo grid view with its presenter: the view receives its presenter through onResult,
 * and the presenter also inherits the page lifecycle calls openSection and getSection.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalPhoto;

import java.util.List;

public interface LocalPhotoContract {
    interface View2 extends ResultCallback<Presenter> {
        void setPhotos(List<LocalPhoto> photos);

        void setSelectedCount(int selectedCount);
    }

    interface Presenter extends PageLifecycleListener {
        void savePhotos(List<LocalPhoto> photos);

        void notifySelectedCount(int selectedCount);
    }
}
