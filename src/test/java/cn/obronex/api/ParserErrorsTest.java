package cn.obronex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.obronex.api.comic.animx.DetailFetcher;
import cn.obronex.api.comic.animx.SearchFetcher;
import cn.obronex.api.picture.mm131.Mm131Album;
import cn.obronex.api.picture.mm131.Mm131List;
import cn.obronex.api.picture.response.list.ListResponse;
import cn.obronex.api.show.bilibili.RelateFetcher;
import cn.obronex.api.show.dilidili.DilidiliDetailApi;
import cn.obronex.api.show.fcdm.FcdmSearchFetcher;
import cn.obronex.api.show.pptv.PptvVideoParser;
import cn.obronex.util.JsonUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** What the site parsers answer when a site has nothing, lacks an element, or sends no JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserErrorsTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    private static int code(String json) throws Exception {
        return new JSONObject(json).getInt("code");
    }

    /** Searches that find nothing, and a list page past the last. */
    @Test
    public void emptyResult() throws Exception {
        assertEquals(501, code(new SearchFetcher().search("无此漫画", 1)));
        assertEquals(501, code(new FcdmSearchFetcher().search("无此番剧")));
        ListResponse<?> past = JsonUtil.fromJson(new Mm131List().getList(9), ListResponse.class);
        assertEquals(0, past.getCode());
        assertTrue(past.isEnd() && past.getData().isEmpty());
    }

    /** Unknown ids answer the sites' error page, which lacks the elements the parsers read. */
    @Test
    public void missingElement() throws Exception {
        assertEquals(301, code(new Mm131Album().getAlbum("http://m.mm131.com/xinggan/9999.html")));
        assertEquals(301, code(new DetailFetcher().getDetail("http://www.2animx.com/index-comic-name-x-id-99")));
        assertEquals(301, code(new DilidiliDetailApi().fetchDetail("http://www.dilidili.wang/anime/nothing/", 103)));
    }

    /** An HTML error page where JSON was expected, and JSON(P) without the expected object. */
    @Test
    public void badJson() throws Exception {
        assertEquals(301, code(new RelateFetcher().getRelated("Bilibili_video_av999")));
        assertEquals(301, code(new cn.obronex.api.show.bilibili.DetailFetcher().getDetail("Bilibili_anime_999", 103)));
        assertEquals(301, code(new PptvVideoParser().fetchVideoList("999", 0, false)));
    }
}
