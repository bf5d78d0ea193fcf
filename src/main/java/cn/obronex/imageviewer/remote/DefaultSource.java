/*
 * Supplies a fallback ShowDataSource that builds every answer locally instead of parsing a
 * response. fetchEpisodes turns a show of type 101 or 105 into one episode whose id is the show
 * id. fetchPlayInfo then parses that id as a URI and returns it as the only video under quality
 * key 1111, the same key VideoParser gives "normal". fetchDetail succeeds with no data, and
 * fetchRecommend always returns a failure status.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的获取策略
 */

class DefaultSource implements ShowDataSource {

    //直接提供
    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        ShowExtra extra = episode.getMeta();
        // Without metadata the type falls back to -1 and the flag to false, so VideoUtil receives
        // -1 as the type.
        int videoType = -1;
        boolean flipped = false;
        if(extra != null){
            videoType = extra.getVideoType();
            flipped = extra.isFlip();
        }
        // The episode id is used directly as the playable URI, which fits episodes built by
        // fetchEpisodes below, where that id is the show id.
        Video video = VideoUtil.create(Uri.parse(episode.getEpisodeId()), videoType);
        if(video instanceof FlaggedVideo){
            ((FlaggedVideo) video).setEnabled(flipped);
        }
        FullVideoWrapper wrapper = new FullVideoWrapper(video, episode.getEpisodeId());
        List<FullVideo> videos = new ArrayList<>();
        videos.add(wrapper);
        Map<Integer, List<FullVideo>> map = new HashMap<>();
        // One quality key only, so VideoResult.setVideos derives the quality list [1111].
        map.put(1111, videos);
        VideoResult result = new VideoResult(0, "succeed");
        result.setVideos(map);
        return result;
    }

    @Override
    public DetailResult fetchDetail(Show show) {
        // Nothing is fetched; the result holds only a status.
        DetailResult result = new DetailResult(0, "succeed");
        return result;
    }

    @Override
    public EpisodeResult fetchEpisodes(Show show) {
        EpisodeResult result;
        switch(show.getType()){
            // Both types share one branch; every other type gets code 401.
            case 101:
            case 105:
            {
                Episode episode = new Episode(show.getSource(), show.getShowId(), "正片");//直接用id做剧集视频id
                episode.setMeta(show.getShowExtra());
                episode.setCover(show.getCover());
                episode.setDescription(show.getDescription());
                episode.setShowId(show.getShowId());
                List<Episode> episodes = new ArrayList<>();
                episodes.add(episode);
                result = new EpisodeResult(0, "succeed");
                result.setEpisodes(episodes);
                break;
            }
            default:
                result = new EpisodeResult(401, "implement error");
                break;
        }
        return result;
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        // No relates list is ever set, so callers receive only this status.
        RelateResult result = new RelateResult(501, "empty content");
        return result;
    }
}
