/*
 * Covers how category items come out of the fetchers. A picture category is taken from the
 * category list CategoryRepository gives once LinksManager has links, and PictureFetcher searches
 * it. An anime category is filled by ShowFetcher from three sources in the order its test name
 * gives. PictureFetcher.mergeResults is also called directly to show how a failed source and
 * another result combine. Two different ListResult types appear: the picture one is imported, and
 * the remote one is written out in full.
 */
package cn.obronex.imageviewer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.database.ResultCache;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A category's items from the stand-in sites, and the merge rules they rest on. */
public class CategoryItemsTest extends StandInServerTest {

    @Test
    public void pictureCategoryFromTheServedListSearchedOnItsEngines() throws Exception {
        Context context = TestApp.fresh(LinksManager.class, CategoryRepository.class, ResultCache.class);
        LinksManager links = LinksManager.getInstance(context);
        links.refresh();
        // The categories are read only after links exist, so the list comes from the served links
        // rather than only the bundled ones.
        idleUntil(links::hasLinks);
        BeautyCategory scenery = null;
        for (Category category : CategoryRepository.getInstance(context).getCategories("美女").blockingFirst()) {
            if ("风景".equals(category.getName())) {
                scenery = (BeautyCategory) category;
            }
        }
        // The served list searches "mountain" on all three engines (the bundled one "lake" on Baidu).
        ListResult result = PictureFetcher.fetchPictures(scenery, 1).blockingFirst();
        assertTrue(result.message, result.isSuccess());
        assertEquals(List.of("Mountain lake at dawn", "Snowy mountain panorama"), titles(result.getPictures()));
    }

    @Test
    public void animeCategoryListsBilibiliThenFcdmThenPptv() {
        VideoSectionCategory anime = new VideoSectionCategory("动漫", null, null, "3", null);
        cn.obronex.imageviewer.remote.ListResult result = ShowFetcher.fetchShows(anime, 1).blockingFirst();
        // The expected order matches the order of sources in the test name.
        assertEquals(List.of("Moonlit Lantern Festival", "Railway Cats", "星之旅人", "森之声", "Paper Dragons"), titles(result.getItems()));
    }

    @Test
    public void loneSourceUnderTheLimitKeepsItsItems() {
        // Page 1 with a limit of 4: one source failed and the other returned only 2 pictures,
        // fewer than the limit, yet the merge succeeds and keeps both.
        ListResult failed = new ListResult(201, "network error");
        ListResult lone = new ListResult(0, "succeed");
        lone.setPictures(List.of(new Picture("picture_mm131", "2001", 2000), new Picture("picture_mm131", "2002", 2000)));
        ListResult merged = PictureFetcher.mergeResults(1, 4, failed, lone);
        assertTrue(merged.isSuccess());
        assertEquals(2, merged.getPictures().size());

        // If the only success is empty, the merge reports 501. If both sources fail, the first
        // failure's code, 201, wins over the second's 301.
        ListResult empty = new ListResult(0, "succeed");
        empty.setPictures(List.of());
        assertEquals(501, PictureFetcher.mergeResults(1, 4, failed, empty).code);
        assertEquals(201, PictureFetcher.mergeResults(1, 4, failed, new ListResult(301, "parse error")).code);
    }

    /**
     * Accepts any list of PhotoItem subtypes, so both ListResult types share it.
     */
    private static List<String> titles(List<? extends PhotoItem> items) {
        List<String> titles = new ArrayList<>();
        for (PhotoItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
