/*
 * Pairs the local video view, which receives its presenter through ResultCallback and shows lists,
 * the empty state, scrolling and the exit from edit mode, with a presenter that adds video
 * deletion to the page lifecycle calls.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalVideo;

import java.util.List;

public interface VideoContract {
    interface VideoView extends ResultCallback<VideoPresenter>{

        void scrollToPosition(int position);

        void exitEditMode();

        void showVideos(List<LocalVideo> videos);

        void showEmpty();
    }

    interface VideoPresenter extends PageLifecycleListener {
        void deleteVideos(List<LocalVideo> videos);
    }
}
