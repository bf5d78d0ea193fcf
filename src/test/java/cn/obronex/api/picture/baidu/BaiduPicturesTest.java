/*
 * Starts StubServer, runs a picture search, then opens the album of the first hit. The search
 * result is parsed with Gson and a TypeToken so the generic ListResponse holds DataBean elements.
 * The first picture's album id feeds fetchAlbum, whose JSON JsonUtil maps onto AlbumResponse.
 */
package cn.obronex.api.picture.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.obronex.api.picture.response.album.AlbumResponse;
import cn.obronex.api.picture.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A picture search on the Baidu stand-in, then the images of the first album found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduPicturesTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    @Test
    public void searchThenAlbum() {
        // Without the TypeToken, Gson would not build DataBean elements, and the loop's getTitle
        // calls would fail on the cast.
        ListResponse<ListResponse.DataBean> list = new Gson().fromJson(new BaiduSearchFetcher().search("cat", 10, 0),
                new TypeToken<ListResponse<ListResponse.DataBean>>() { }.getType());
        assertEquals(0, list.getCode());
        List<String> titles = new ArrayList<>();
        for (ListResponse.DataBean picture : list.getData()) {
            titles.add(picture.getTitle());
        }
        assertEquals(List.of("Cat on the sofa", "Cat in the garden"), titles);
        ListResponse.DataBean first = list.getData().get(0);
        assertTrue(first.isHas_album());
        assertEquals("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/cat-sofa-1.jpg", first.getThumb_url());

        AlbumResponse album = JsonUtil.fromJson(new BaiduAlbumFetcher().fetchAlbum("cat", first.getAlbum_id(), 10), AlbumResponse.class);
        assertEquals(0, album.getCode());
        // getCount must be 3 while the third entry is read at index 2, so the count and the data
        // length are expected to match.
        assertEquals(3, album.getCount());
        assertEquals("http://image.baidu.com/file/cat-sofa-3.jpg", album.getData().get(2).getUrl());
    }
}
