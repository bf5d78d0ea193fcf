/*
 * Defines the two sides of the comic screen. The view shows loading state, comic details,
 * chapters, the reading track and errors. The presenter, which follows the page lifecycle, handles
 * refresh, loading and item clicks.
 */
package cn.obronex.imageviewer.app.comic;

import android.app.Activity;
import android.view.View;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.List;

interface ComicContract {
    /**
     * Extends ResultCallback with the presenter as its type argument.
     */
    interface View2 extends ResultCallback<Presenter> {

        void showLoading();

        void showGallery(String comicId, String chapterId);

        void showChapter(Image url, String text);

        void showTrack(ComicTrack track);

        void showTitle(String title, String authorName, String comicStyleTags);

        void showChapters(List<Chapter> chapterList);

        void setRefreshing(boolean refreshing);

        void showError(Throwable error);

        void hideLoading();
    }

    /**
     * Page lifecycle events come from PageLifecycleListener, which the presenter extends.
     */
    interface Presenter extends PageLifecycleListener {
        void refresh();

        void setLoading(boolean loading);

        void onItemClick(Activity activity, View text);
    }
}
