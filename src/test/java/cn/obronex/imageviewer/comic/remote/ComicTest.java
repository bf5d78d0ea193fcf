package cn.obronex.imageviewer.comic.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.picture.Picture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Comics from the two comic sites, a comic's chapters and a chapter's pages. */
public class ComicTest extends StandInServerTest {

    @Test
    public void mergedListThenChaptersAndPages() throws Exception {
        ComicListResult list = ComicRepository.fetchComicList(1).blockingFirst();
        assertTrue(list.message, list.isSuccess());
        List<String> titles = new ArrayList<>();
        for (Comic comic : list.getComics()) {
            titles.add(comic.getTitle());
        }
        assertEquals(List.of("山海旅人", "Star Courier", "月下茶馆", "Tea House Stories"), titles.subList(0, 4));

        Comic comic = list.getComics().get(1);
        assertTrue(comic.loadDetail().isSuccess());
        assertEquals("Lin Feng", comic.getAuthor());
        assertTrue(comic.loadChapters().isSuccess());
        Chapter chapter = comic.getChapters().get(1);
        assertEquals("Chapter 2 The gate", chapter.getTitle());
        ImageListResult pages = chapter.loadImages();
        assertTrue(pages.message, pages.isSuccess());
        List<Picture> images = chapter.getImages();
        assertEquals(2, images.size());
        assertEquals("http://app.u17.com/file/sc-2-2.jpg", images.get(1).getImage().getUri().toString());
    }
}
