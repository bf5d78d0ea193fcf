/*
 * Declares paged image-list loading by category, with three kinds of list, each returned as an
 * RxJava Observable that callers subscribe to for results.
 */
package cn.obronex.imageviewer.datasource;

import io.reactivex.Observable;

import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.remote.ListResult;

public interface ImageLoader {

    Observable<ComicListResult> loadFrames(String category, int page);

    Observable<ListResult> loadThumbs(String category, int page);

    Observable<cn.obronex.imageviewer.picture.ListResult> loadPreviews(String category,int page);

}
