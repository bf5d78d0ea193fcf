/*
 * Per-source contract for loading a comic's detail and chapters and a chapter's images, each
 * returning a status result.
 */
package cn.obronex.imageviewer.comic.remote;

public interface DataSource {

    ComicDetailResult fetchDetail(Comic comic);

    ImageListResult fetchImages(Chapter chapter);

    ChapterListResult fetchChapters(Comic comic);

}
