package cn.obronex.imageviewer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.obronex.imageviewer.bean.category.BeautyCategory;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A picture category's items, searched on the engines it enables and merged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureFetcherTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        AppHolder.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void categorySearchedOnItsEnginesAndInterleaved() {
        BeautyCategory category = new BeautyCategory();
        category.setName("风景");
        category.setContent("mountain");
        category.setEngineEnableStates(new boolean[]{true, true, true});
        ListResult result = PictureFetcher.fetchPictures(category, 1).blockingFirst();
        assertTrue(result.message, result.isSuccess());
        assertEquals(List.of("Mountain lake at dawn", "Snowy mountain panorama"), titles(result.getPictures()));
    }

    private static List<String> titles(List<Picture> pictures) {
        List<String> titles = new ArrayList<>();
        for (Picture picture : pictures) {
            titles.add(picture.getTitle());
        }
        return titles;
    }
}
