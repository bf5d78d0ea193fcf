package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import android.net.Uri;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.remote.Show;

public interface DetailContract {

    /**
     * Presenter side of the player: openSection starts the show, onPause stops pending work.
     */
    interface DetailPresenter {

        void openSection();
        void setAutoPlay(boolean autoPlay);
        void onPause();
        void toggleFavorite(boolean favorite);
        /**
         * With true the next episode, if any, is queued on the model.
         */
        void onPlayFinished(boolean playNext);
        boolean isPaused();
        void playNext();

    }

    interface DetailView extends ResultCallback<DetailPresenter> {

        /**
         * The player's position, or 0 without a player.
         */
        long getTrackId();
        /**
         * Starts at position and plays at once when playWhenReady.
         */
        void playVideo(FullVideo video, long position, boolean playWhenReady);
        void showVideo(Show show, OverviewVideoModel model);
        void showError(Throwable throwable);
        /**
         * The first flag says whether collecting is possible, the second whether the show is
         * collected.
         */
        void updateFavoriteState(boolean available, boolean favorite);
        void showLoading();
        void hideLoading();
        void setTitle(String title);
        void setSource(String source);
        /**
         * A label for 3D or panorama videos; null for none.
         */
        void setVideoType(String type);
        void setBadgeUri(Uri uri);
        void setNextEnabled(boolean enabled);
        void updatePaused(boolean paused);
    }
}
