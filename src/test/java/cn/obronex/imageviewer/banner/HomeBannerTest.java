package cn.obronex.imageviewer.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.bean.BannerItem;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.RemoteDataSource;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.vr.HomeExhibitionLoader;
import cn.obronex.util.HttpLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import stubserver.StubServer;

/** The home page of the content server: its links, and the banner built from them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeBannerTest {

    /**
     * Root that every asserted home-page, image and media address is built from.
     */
    private static final String BASE = "http://content.example/android/imageviewer/";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /**
     * A badge is compared as "res:/" followed by the drawable's resource id.
     */
    private static Uri badge(int drawable) {
        return Uri.parse("res:/" + drawable);
    }

    @Test
    public void theHomePageLeadsToItsBannerOfShowsComicsAndPictures() throws Exception {
        LinksManager links = LinksManager.getInstance(TestApp.fresh(LinksManager.class));
        links.refresh();
        // Polls up to 200 times at 50 ms each, about 10 s, idling the main looper every round so
        // work posted by refresh can run. The loop stops as soon as links exist, so the section
        // fetch below only starts after that.
        for (int i = 0; i < 200 && !links.hasLinks(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BannerResponse page = RemoteDataSource.fetchSectionByType(111);
        assertTrue(page.isSuccess());
        HomePage home = page.getData();
        assertEquals(111, home.type);
        assertEquals(BASE + "home/banner", home.url);
        assertEquals(BASE + "home/channels", home.channelUrl);
        assertEquals(BASE + "home/modules", home.moduleUrl);

        ModulesResponse banner = RemoteDataSource.fetchAndParse(home);
        List<BannerItem> items = new ArrayList<>();
        for (PhotoItem module : banner.getModules()) {
            items.add(new BannerItem(module));
        }
        List<String> shown = new ArrayList<>();
        for (BannerItem item : items) {
            // Each item becomes "source title", so one list comparison checks order, source
            // mapping and title together.
            shown.add(item.getSource() + " " + item.getTitle());
        }
        assertEquals(List.of("show_bilibili Moonlit Lantern Festival", "comic_u17 Star Courier",
                "picture_mm131 春日花园", "show_qiniu 港口全景"), shown);
        assertEquals("195", items.get(1).getContentLink());
        assertEquals(BASE + "img/banner-courier.jpg", items.get(1).getCover().getUri().toString());
        // Only the panorama entry carries a tag URI; a plain show returns null rather than a
        // default badge.
        assertNull("a plain show has no badge", items.get(0).getTagUri());
        assertEquals("a panorama show is marked 360", badge(R.drawable.label_360), items.get(3).getTagUri());
    }

    @Test
    public void entriesOfAnUnknownSourceAreLeftOutAndTheRatiosFillEachOther() {
        // The "video_x" entry has a source the converter does not know and is dropped, leaving one
        // module. The picture gives only thumb_width 300 and thumb_height 150, so its ratio is 300
        // / 150 = 2. The full image has no size of its own and gets the same 2. image_type 2003 is
        // what earns it the 360 badge.
        ModulesResponse banner = BannerConverter.parseJson("{\"code\": 0, \"msg\": \"succeed\", \"data\": ["
                + "{\"source\": \"video_x\", \"title\": \"unknown\"},"
                + "{\"source\": \"picture_qiniu\", \"picture_id\": \"p\", \"image_type\": 2003,"
                + " \"url\": \"http://content.example/p.jpg\", \"thumb_url\": \"http://content.example/p-t.jpg\","
                + " \"thumb_width\": 300, \"thumb_height\": 150}]}");
        assertEquals(1, banner.getModules().size());
        Picture picture = (Picture) banner.getModules().get(0);
        assertEquals(2f, picture.getImage().getRatio(), 0f);
        assertEquals(2f, picture.getThumbnail().getRatio(), 0f);
        assertEquals("a panorama picture is marked 360", badge(R.drawable.label_360), new BannerItem(picture).getTagUri());

        // A nonzero server code is kept as given and leaves the modules null. Input that is not
        // JSON comes back as code 601.
        ModulesResponse refused = BannerConverter.parseJson("{\"code\": 404, \"msg\": \"no banner\"}");
        assertEquals(404, refused.code);
        assertNull(refused.getModules());
        assertEquals(601, BannerConverter.parseJson("<html>").code);
    }

    @Test
    public void theVrExhibitionReadsItsSingleVideoAsAShow() {
        // Kept so finally can restore the shared static client even if an assertion fails.
        OkHttpClient client = HttpLoader.client;
        String json = "{\"list\": [{\"title\": \"港口全景\", \"type\": \"single_video\", \"source\": \"custom_video\","
                + " \"content_link\": \"" + BASE + "media/pano-harbour.mp4\"}]}";
        // The interceptor never calls chain.proceed, so no request leaves the process; every call
        // gets status 200 and the JSON above.
        HttpLoader.setClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build()).build());
        try {
            // blockingFirst waits for the loader's first emission. Its single_video entry is read
            // as a Show, with the source and type asserted below.
            Show show = (Show) HomeExhibitionLoader.loadExhibitions().blockingFirst().get(0);
            assertEquals("show_qiniu", show.getSource());
            assertEquals(105, show.getType());
            assertEquals("港口全景", show.getTitle());
        } finally {
            HttpLoader.setClient(client);
        }
    }
}
