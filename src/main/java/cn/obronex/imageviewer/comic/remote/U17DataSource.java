/*
 * Serves comic detail, chapter lists and chapter pages for the comic_u17 key. Each method creates
 * its fetcher from the fetch package on first use, loads JSON by comic or chapter id, and passes
 * it to the same parsers Animx2DataSource uses, so both sources must return the same JSON shapes.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.comic.fetch.ChapterDataFetcher;
import cn.obronex.api.comic.fetch.ChapterListFetcher;
import cn.obronex.api.comic.fetch.ComicDetailFetcher;

class U17DataSource implements DataSource{

    private ComicDetailFetcher detailApi;
    private ChapterListFetcher chapterApi;
    private ChapterDataFetcher imageApi;

    @Override
    public ComicDetailResult fetchDetail(Comic comic) {
        if (detailApi==null){
            detailApi = new ComicDetailFetcher();
        }
        String json = detailApi.loadComicDetail(comic.getComicId());
        // The detail parser writes into comic itself; the returned result is only the status.
        return ComicDetailParser.parseComicDetail(comic, json);
    }

    @Override
    public ImageListResult fetchImages(Chapter chapter) {
        if (imageApi==null){
            imageApi = new ChapterDataFetcher();
        }
        String json = imageApi.loadChapterData(chapter.getChapterId());
        return ChapterPageParser.parseChapterImages(json);
    }

    @Override
    public ChapterListResult fetchChapters(Comic comic) {
        if (chapterApi==null){
            chapterApi = new ChapterListFetcher();
        }
        String json = chapterApi.loadChapterList(comic.getComicId());
        return ChapterListParser.parseChapterList(json);
    }
}
