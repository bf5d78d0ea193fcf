/*
 * Follows one show from a provider's listing through its detail, episode list and play address,
 * against pages served by the server the test extends. Each step returns a result whose message
 * the assertions print when the step fails. Two smaller tests check the share address built from a
 * show id, and that VideoParser tolerates an empty backup list.
 */
package cn.obronex.imageviewer.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.StandInServerTest;

import java.util.List;

import org.junit.Test;

/** A show from a site's listing, its detail, episodes and play address, through the providers. */
public class ShowTest extends StandInServerTest {

    @Test
    public void listedShowDetailEpisodesAndPlayAddress() throws Exception {
        // The source key plus the arguments "3" and 1 select the listing page, and its first item
        // is the show used below.
        ListResult list = ProviderFactory.forSource("show_bilibili").fetchPage("3", 1);
        assertTrue(list.message, list.isSuccess());
        Show show = list.getItems().get(0);
        assertEquals("Moonlit Lantern Festival", show.getTitle());

        assertTrue(show.prepareInfo().isSuccess());
        assertEquals("Three friends run a lantern stall through one festival night.", show.getDescription());
        // Episodes must be prepared before getEpisodes returns them, and index 1 is the second
        // episode.
        EpisodeResult episodes = show.prepareEpisodes();
        assertTrue(episodes.message, episodes.isSuccess());
        Episode second = show.getEpisodes().get(1);
        assertEquals("Rain at midnight", second.getTitle());

        VideoResult video = second.prepare();
        assertTrue(video.message, video.isSuccess());
        // Videos are grouped by quality. This takes the first listed quality, then the URI of the
        // first part of its first video.
        List<FullVideo> videos = second.getVideosByQuality(second.getQualities().get(0));
        assertEquals("http://bangumi.bilibili.com/file/lantern-2.mp4", videos.get(0).getVideos()[0].getUri().toString());
    }

    /** A Mango TV show is shared by the address of its clip and part. */
    @Test
    public void mangoShowSharesItsClipAndPartAddress() {
        // The part of the id after the underscore is split at the slash into clip and part, and
        // both end up in the address: "291976/3960001" gives ".../b/291976/3960001".
        assertEquals("http://m.mgtv.com/#/b/291976/3960001", new Show("show_mgtv", "MGTV_291976/3960001", 102).getSiteUrl());
    }

    @Test
    public void anEmptyBackupCopyIsSkipped() {
        // The single video entry has a backup made of one empty list, next to one real part, and
        // parsing must still succeed.
        VideoResult result = VideoParser.parse("{\"code\": 0, \"msg\": \"succeed\", \"v_id\": \"v\", \"video_list\": [{"
                + "\"width\": 1280, \"height\": 720, \"quality\": \"high\", \"backup\": [[]], \"parts\": [{"
                + "\"link\": \"http://bangumi.bilibili.com/file/lantern-2.mp4\", \"type\": 1000}]}]}");
        assertTrue(result.message, result.isSuccess());
        // Parsed videos are grouped under numeric keys. The entry under 1112 holds exactly one
        // video, from the real part, because the empty backup adds none.
        assertEquals(1, result.getVideos().get(1112).size());
    }
}
