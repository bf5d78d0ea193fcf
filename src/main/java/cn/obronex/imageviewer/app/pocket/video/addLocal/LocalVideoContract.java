/*
 * Defines the link between the video grid and its presenter. The view receives the presenter
 * through its result callback and shows a list; the presenter receives the user's selected
 * positions and type names.
 */
package cn.obronex.imageviewer.app.pocket.video.addLocal;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.LocalVideo;

import java.util.List;
import java.util.Map;

public interface LocalVideoContract {

    interface View2 extends ResultCallback<Presenter> {

        void showVideos(List<LocalVideo> videos);
    }

    interface Presenter extends PageLifecycleListener {

        void setSelectedPositions(List<Integer> selectedPositions);

        void setSelectedTitles(Map<Integer, String> selectedTitles);
    }

}
