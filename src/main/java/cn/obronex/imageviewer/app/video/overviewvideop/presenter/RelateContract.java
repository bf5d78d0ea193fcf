/*
 * Contract between the episode list and its presenter: the view shows a list with one selected id
 * and can move that selection, and the presenter records the user's pick.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.remote.Episode;

import java.util.List;

public interface RelateContract {

    interface EpisodePresenter extends PageLifecycleListener {
        void selectEpisode(String episodeId, String title);
    }

    interface EpisodeView extends ResultCallback<EpisodePresenter> {

        void showEpisodes(List<Episode> episodes, String selectedId);
        void showEpisode(String episodeId, String title);

    }
}
