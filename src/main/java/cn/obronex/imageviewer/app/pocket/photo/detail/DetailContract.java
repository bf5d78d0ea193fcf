/*
 * The contract for the photo detail screen: the presenter takes lifecycle calls and pictures to
 * remove, and the view gets its presenter through onResult.
 */
package cn.obronex.imageviewer.app.pocket.photo.detail;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public interface DetailContract {
    interface Presenter extends PageLifecycleListener{
        //删除图片
        void deletePhotos(List<Picture> positions);
    }

    interface View2 extends ResultCallback<Presenter>{
        //显示图片
        void showPhotos(List<Picture> photos);
        //退出编辑状态
        void exitEditMode();
        //展示空页面
        void showEmpty();

        /**
         * Scrolls the grid so the given adapter position is shown.
         */
        void scrollTo(int position);
    }
}
