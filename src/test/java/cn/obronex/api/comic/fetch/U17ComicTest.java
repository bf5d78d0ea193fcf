/*
 * Starts StubServer once for the class, then follows one comic through the fetchers in the order a
 * reader would. The list yields the first comic's id, and detail and the chapter list use that id.
 * The second chapter's id then loads its pages. Each fetcher returns JSON text that JsonUtil maps
 * onto its response class before the checks.
 */
package cn.obronex.api.comic.fetch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.obronex.api.comic.response.chapterdata.ChapterDataResponse;
import cn.obronex.api.comic.response.chapterlist.ChapterListResponse;
import cn.obronex.api.comic.response.detail.DetailResponse;
import cn.obronex.api.comic.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A comic read through the U17 stand-in: list, detail, chapters, a chapter's pages, and search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class U17ComicTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    @Test
    public void listDetailChaptersPagesAndSearch() {
        ListResponse list = JsonUtil.fromJson(new ComicListFetcher().loadComicList("0", 1), ListResponse.class);
        assertEquals(3, list.getData().size());
        ListResponse.DataBean first = list.getData().get(0);
        assertEquals("Star Courier", first.getTitle());

        DetailResponse detail = JsonUtil.fromJson(new ComicDetailFetcher().loadComicDetail(first.getComic_id()), DetailResponse.class);
        assertEquals("Lin Feng", detail.getAuthor());
        assertEquals(List.of("sci-fi", "adventure"), detail.getTags());
        assertEquals(1, detail.getFinish());

        ChapterListResponse chapters = JsonUtil.fromJson(new ChapterListFetcher().loadChapterList(first.getComic_id()), ChapterListResponse.class);
        assertEquals(2, chapters.getData().size());
        ChapterListResponse.DataBean second = chapters.getData().get(1);
        assertEquals("Chapter 2 The gate", second.getTitle());

        ChapterDataResponse pages = JsonUtil.fromJson(new ChapterDataFetcher().loadChapterData(second.getChapter_id()), ChapterDataResponse.class);
        // The page count is checked against the chapter's own image_count, so the chapter list and
        // the page data must agree.
        assertEquals(second.getImage_count(), pages.getData().size());
        assertEquals("http://app.u17.com/file/sc-2-2.jpg", pages.getData().get(1).getUrl());

        // Search does not depend on the ids above. get(1) runs before the size check, so a shorter
        // list fails with an index error instead of the size assertion.
        ListResponse found = JsonUtil.fromJson(new ComicSearchFetcher().searchComics("star", 1), ListResponse.class);
        assertEquals("Star Garden", found.getData().get(1).getTitle());
        assertEquals(2, found.getData().size());
    }
}
