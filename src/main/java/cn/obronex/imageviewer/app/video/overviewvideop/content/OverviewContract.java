/*
 * Contract between the show's detail content screen and its presenter. The view receives its
 * presenter through ResultCallback, then is driven by calls for episodes, the current episode,
 * details, image, title, messages and errors. The presenter follows page lifecycle events through
 * PageLifecycleListener and handles fullscreen, view attachment and episode selection.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.content;

import android.app.Activity;
import android.view.View;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.remote.Episode;

import java.util.List;

public interface OverviewContract {
    interface View2 extends ResultCallback<Presenter> {
        /**
         * The two flags tell the view whether each of its two controls can be used.
         */
        void setControls(boolean hasRewind, boolean hasNext);
        void showEpisodes(List<Episode> eps, String current);
        void showEpisode(String link, String name);
        void showLoadError(Throwable error);
        void showError(Throwable error);
        void showDetail(ModuleGroup content);
        void showImage(String url);
        void showMessage(String msg);
        void showTitle(String title);
    }

    interface Presenter extends PageLifecycleListener {
        void setFullscreen(boolean full);
        void attachView(Activity activity, View playerView);
        void selectEpisode(String link, String tag);
    }
}
