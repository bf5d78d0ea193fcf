/*
 * Fetches page 1 of the merged comic list, then walks one comic down a level at a time: detail,
 * then chapters, then a chapter's images. Each load call returns a result whose isSuccess is
 * checked before the getter after it is read. The second test installs a client that holds one
 * host for 10 s and then fails it. It checks that the list still succeeds with the other site's
 * comics, then restores the original client.
 */
package cn.obronex.imageviewer.comic.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.util.HttpLoader;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;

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
        // Only the first four titles are compared, so the page may hold more without failing the
        // test.
        assertEquals(List.of("山海旅人", "Star Courier", "月下茶馆", "Tea House Stories"), titles.subList(0, 4));

        Comic comic = list.getComics().get(1);
        // Each load fills what the following getter reads: loadDetail gives the author,
        // loadChapters gives getChapters, and loadImages gives getImages. Calling a getter first
        // would read nothing loaded.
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

    @Test
    public void aSiteThatStallsPastItsFiveSecondsLeavesTheOtherSitesComics() {
        // HttpLoader.client is static and shared, so it is saved here and put back in finally.
        OkHttpClient client = HttpLoader.client;
        HttpLoader.setClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().host().equals("app.u17.com")) {
                // Parks for 10 s, twice the five seconds the test name gives, and then fails with
                // an InterruptedIOException. Requests to every other host pass through unchanged.
                LockSupport.parkNanos(10_000_000_000L);
                throw new InterruptedIOException("no answer");
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            ComicListResult list = ComicRepository.fetchComicList(1).blockingFirst();
            assertTrue(list.message, list.isSuccess());
            // The first title comes from the site that still answers, so a stalled host does not
            // empty the merged list.
            assertEquals("山海旅人", list.getComics().get(0).getTitle());
        } finally {
            HttpLoader.setClient(client);
        }
    }
}
