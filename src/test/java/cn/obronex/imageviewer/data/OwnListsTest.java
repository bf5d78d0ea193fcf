/*
 * Parses the app's own lists straight from BASE with HttpLoader.get and the matching parser for
 * each kind. Each item is then followed down a level: a 3-D video show prepares its episodes, an
 * episode prepares its qualities and videos, and a comic from the hot category loads its chapters.
 * Every prepare or load result is checked before the getters after it are read.
 */
package cn.obronex.imageviewer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.comic.remote.ComicListParser;
import cn.obronex.imageviewer.comic.remote.ComicListResult;
import cn.obronex.imageviewer.picture.ListParser;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.ListParser2;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.util.HttpLoader;

import org.junit.Test;

/** The app's own lists on its content server: 3-D videos, panoramas and a comic category. */
public class OwnListsTest extends StandInServerTest {

    private static final String BASE = "http://content.example/android/imageviewer/";

    @Test
    public void ownVideoPlaysItsAddressAsItsMetaSays() throws Exception {
        // The second argument is the page number, 1 here as in the other parsers below.
        cn.obronex.imageviewer.remote.ListResult videos = ListParser2.parseList(HttpLoader.get(BASE + "video/3d"), 1);
        assertTrue(videos.message, videos.isSuccess());
        Show show = videos.getItems().get(1);
        assertEquals("3D 星空", show.getTitle());

        // prepareEpisodes fills getEpisodes, and prepare fills getQualities and the videos for
        // each quality. The first video of the first quality is the one checked.
        assertTrue(show.prepareEpisodes().isSuccess());
        Episode episode = show.getEpisodes().get(0);
        assertTrue(episode.prepare().isSuccess());
        FullVideo video = episode.getVideosByQuality(episode.getQualities().get(0)).get(0);
        // For this list, a video's identification is its file address under BASE.
        assertEquals(BASE + "media/3d-ud.mp4", video.getIdentification());
        // compressed top-bottom 3-D, shown flipped
        FlaggedVideo part = (FlaggedVideo) video.getVideos()[0];
        assertEquals(1006, part.getVideoType());
        assertTrue(part.isEnabled());
    }

    @Test
    public void ownPanoramasAndComicCategory() throws Exception {
        ListResult panoramas = ListParser.parseList(HttpLoader.get(BASE + "picture/pano"), 1);
        assertTrue(panoramas.message, panoramas.isSuccess());
        Picture first = panoramas.getPictures().get(0);
        assertEquals("全景 雪山", first.getTitle());
        // 2003 is the same image type that earns the 360 badge in the banner test.
        assertEquals(2003, first.getImage().getType());
        assertEquals(BASE + "img/pano-1-thumb.jpg", first.getThumbnail().getUri().toString());

        ComicListResult comics = ComicListParser.parseComicList(HttpLoader.get(BASE + "comic/category/hot"), 1);
        assertTrue(comics.message, comics.isSuccess());
        // The category can hold comics of another source, and such a comic must still load its own
        // chapters.
        assertEquals("comic_2animx", comics.getComics().get(1).getSource());
        assertTrue(comics.getComics().get(1).loadChapters().isSuccess());
    }
}
