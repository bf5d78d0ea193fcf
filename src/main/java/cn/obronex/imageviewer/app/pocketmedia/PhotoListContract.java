/*
 * Pairs the local photo list page with its presenter: the presenter pushes photos, loading state,
 * upload completion and scroll targets to the view, and the view hands it photos to upload.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import java.util.List;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalPhoto;

public interface PhotoListContract {
    interface PhotoListView extends ResultCallback<PhotoListPresenter> {
        void showPhotos(List<LocalPhoto> photos);
        void showLoading();
        void onUploadComplete();
        void scrollToPosition(int position);
    }

    interface PhotoListPresenter extends PageLifecycleListener {
        void uploadPhotos(List<LocalPhoto> photos);
    }
}
