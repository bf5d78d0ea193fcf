/*
 * Starts StubServer, then walks one show through the fetchers. The index list gives the first id,
 * which drives detail, episodes and related shows, and the second episode's v_id drives the
 * play-address parser. A search then returns a show and a video. The video's first related item is
 * opened through DetailFetcher with the type that the related data reports, not the fixed 103 used
 * for the show.
 */
package cn.obronex.api.show.bilibili;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.JsonUtil;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A show on the bilibili stand-in: index list, detail, episodes, related shows, play address, search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BilibiliShowTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StubServer.start();
    }

    @Test
    public void listDetailEpisodesRelatedPlayAndSearch() {
        ListResponse list = JsonUtil.fromJson(new ShowDispatcher().getList("3", 1), ListResponse.class);
        assertEquals(2, list.getData().size());
        String id = list.getData().get(0).getS_id();
        assertEquals("Bilibili_anime_5978", id);

        // 103 is the type passed for the show's detail and episodes. The related video below
        // passes the type it reports instead, 105.
        DetailResponse detail = JsonUtil.fromJson(new DetailFetcher().getDetail(id, 103), DetailResponse.class);
        assertEquals("Moonlit Lantern Festival", detail.getTitle());
        assertEquals("Ken Mori", detail.getDirector());
        assertEquals(List.of("Aoi Sato", "Ren Kato"), detail.getCvs());
        assertEquals(3, detail.getTotal());

        EpisodeResponse episodes = JsonUtil.fromJson(new EpisodeFetcher().getEpisodes(id, 103), EpisodeResponse.class);
        assertEquals(3, episodes.getEpisodes().size());
        EpisodeResponse.EpisodesBean second = episodes.getEpisodes().get(1);
        assertEquals("Rain at midnight", second.getTitle());

        RelateResponse related = JsonUtil.fromJson(new RelateFetcher().getRelated(id), RelateResponse.class);
        assertEquals("Bilibili_anime_6001", related.getData().get(0).getS_id());

        // The parser takes the second episode's v_id with 0 and false. The check reads the first
        // part of the first entry in video_list.
        VideoResponse video = JsonUtil.fromJson(new VideoParser().parseVideos(second.getV_id(), 0, false), VideoResponse.class);
        assertEquals(3, video.getVideo_list().size());
        assertEquals("http://bangumi.bilibili.com/file/lantern-2.mp4", video.getVideo_list().get(0).getParts().get(0).getLink());

        ListResponse found = JsonUtil.fromJson(new BilibiliSearcher().search("lantern", 1), ListResponse.class);
        // Both ids are compared as one list, so order matters: the show comes first, then the
        // video.
        assertEquals(List.of("Bilibili_anime_5978", "Bilibili_video_av170001"),
                List.of(found.getData().get(0).getS_id(), found.getData().get(1).getS_id()));

        RelateResponse.DataBean relatedVideo = JsonUtil.fromJson(new RelateFetcher().getRelated(found.getData().get(1).getS_id()),
                RelateResponse.class).getData().get(0);
        // A different type would also change which detail is fetched on the next line, since that
        // call passes the reported type.
        assertEquals("a video's related items are videos", 105, relatedVideo.getType());
        DetailResponse relatedDetail = JsonUtil.fromJson(new DetailFetcher().getDetail(relatedVideo.getS_id(), relatedVideo.getType()), DetailResponse.class);
        assertEquals("Station cat vlog", relatedDetail.getTitle());
    }
}
