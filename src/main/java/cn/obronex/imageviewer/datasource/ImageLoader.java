package cn.obronex.imageviewer.datasource;

import c.a.c_2;

import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.remote.ListResult;

/**
 * Paged loaders for three list kinds, each keyed by category and page. Two unrelated ListResult
 * types are used, so the picture one is written fully qualified.
 */
public interface ImageLoader {

    c_2<ComicListResult> loadFrames(String category, int page);

    c_2<ListResult> loadThumbs(String category, int page);

    /**
     * Fully qualified because data.remote.ListResult is already imported for loadThumbs.
     */
    c_2<cn.obronex.imageviewer.picture.ListResult> loadPreviews(String category,int page);

}
