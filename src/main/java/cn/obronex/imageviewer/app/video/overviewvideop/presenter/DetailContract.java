package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import android.net.Uri;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.remote.Show;

public interface DetailContract {

    /**
     * Presenter side of the player; lifecycle callbacks come through PageLifecycleListener.
     */
    interface DetailPresenter extends PageLifecycleListener {

        void setFullscreen(boolean fullscreen);
        void setFavorite(boolean isFavorite);
        void setPlaying(boolean playing);
        boolean isPlaying();

        void reload();

    }

    interface DetailView extends ResultCallback<DetailPresenter> {

        long getTrackId();
        void setVideoUri(Uri uri);
        /**
         * Takes a start position in currentPos and whether playback begins once ready.
         */
        void setVideo(FullVideo video, long currentPos, boolean playWhenReady);
        void setTrack(Show track, OverviewVideoModel overviewPresenter);
        void showError(Throwable throwable);
        /**
         * The second flag is passed the collected state by OverviewPresenter.
         */
        void setControls(boolean enabled, boolean fullscreen);
        void showLoading();
        void hideLoading();
        void showTitle(String episodeName);
        void showImage(String episodeId);
        void showMessage(String message);
        void setPlaying(boolean playing);
        void setFavorite(boolean isFavorite);
    }
}
