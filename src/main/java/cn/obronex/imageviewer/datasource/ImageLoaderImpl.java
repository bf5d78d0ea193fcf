/*
 * Forwards each paged request straight to a static fetcher, passing the caller's category and page
 * through unchanged. It holds no state, so any instance behaves the same.
 */
package cn.obronex.imageviewer.datasource;

import io.reactivex.Observable;

import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.data.PictureFetcher;
import cn.obronex.imageviewer.data.ShowFetcher;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.remote.ListResult;

public class ImageLoaderImpl implements ImageLoader {
    @Override
    public Observable<ComicListResult> loadFrames(String category, int page) {
        // A fresh two-entry flag array with both entries true is built on every call.
        return ComicRepository.fetchComicListBySources(category,new boolean[]{true,true},page);
    }

    @Override
    public Observable<ListResult> loadThumbs(String category, int page) {
        // Here the flag array has three entries, all true, the same shape the previews call uses
        // below.
        return ShowFetcher.fetchEnabledShowSources(category, new boolean[]{true, true, true}, page);
    }

    @Override
    public Observable<cn.obronex.imageviewer.picture.ListResult> loadPreviews(String category, int page) {
        return PictureFetcher.fetchEnabledSources(category, new boolean[]{true,true,true},page);
    }
}
