/*
 * Serves comic detail, chapter lists and chapter pages for the comic_2animx key. Each method
 * creates its fetcher on first use, passes it the comic or chapter id, and hands the returned JSON
 * string to the parser shared with U17DataSource. DataSourceFactory keeps one instance of this
 * class, so every Comic and Chapter of this source reuses the same fetchers.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.comic.animx.ChapterDataFetcher;
import cn.obronex.api.comic.animx.ChapterListFetcher;
import cn.obronex.api.comic.animx.DetailFetcher;

class Animx2DataSource implements DataSource{

    private DetailFetcher detailApi;
    private ChapterListFetcher chapterApi;
    private ChapterDataFetcher imageApi;

    @Override
    public ComicDetailResult fetchDetail(Comic comic) {
        if (detailApi==null){
            detailApi = new DetailFetcher();
        }
        String json = detailApi.getDetail(comic.getComicId());
        // ComicDetailParser writes the details into the given comic itself; the returned result
        // carries only the status.
        return ComicDetailParser.parseComicDetail(comic, json);
    }

    @Override
    public ImageListResult fetchImages(Chapter chapter) {
        if (imageApi==null){
            imageApi = new ChapterDataFetcher();
        }
        String json = imageApi.getChapterData(chapter.getChapterId());
        return ChapterPageParser.parseChapterImages(json);
    }

    @Override
    public ChapterListResult fetchChapters(Comic comic) {
        if (chapterApi==null){
            chapterApi = new ChapterListFetcher();
        }
        String json = chapterApi.getChapterList(comic.getComicId());
        return ChapterListParser.parseChapterList(json);
    }
}
