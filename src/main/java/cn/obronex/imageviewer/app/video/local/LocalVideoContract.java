/*
 * Pairs a presenter that only adds page lifecycle callbacks with a view that receives it through
 * onResult, reports playback position and displays a video with its title, source and tag.
 */
package cn.obronex.imageviewer.app.video.local;

import android.net.Uri;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

/**
 * This specifies the contract between the view and the presenter.
 */
interface LocalVideoContract {

    interface Presenter extends PageLifecycleListener {

    }

    interface View2 extends ResultCallback<Presenter> {

        long getCurrentPosition();

        void loadVideo(FullVideo video, long partPosition);

        void showVideoInfo(String title, String source, Uri uri);
    }
}
