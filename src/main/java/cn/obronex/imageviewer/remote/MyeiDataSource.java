/*
 * Serves detail, episode and playback requests for the myei source through lazily created fetchers
 * and the shared parsers; recommendations return status 401 without a request.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.myei.DetailFetcher;
import cn.obronex.api.show.myei.EpisodeFetcher;
import cn.obronex.api.show.myei.VideoFetcher;

class MyeiDataSource implements ShowDataSource {

    private DetailFetcher detailApi;
    private EpisodeFetcher episodeApi;
    private VideoFetcher playApi;

    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        if (playApi == null) {
            playApi = new VideoFetcher();
        }
        // The second argument is fixed at -1; episode meta is not read.
        return VideoParser.parse(playApi.getVideo(episode.getEpisodeId(), -1));
    }

    @Override
    public DetailResult fetchDetail(Show show) {
        if (detailApi == null) {
            detailApi = new DetailFetcher();
        }
        return DetailParser.parseDetail(show, detailApi.getDetail(show.getShowId(), show.getType()));
    }

    @Override
    public EpisodeResult fetchEpisodes(Show show) {
        if (episodeApi == null) {
            episodeApi = new EpisodeFetcher();
        }
        // Episodes are requested by show id alone, and that id is also stamped on each parsed
        // Episode.
        return EpisodeParser.parseEpisodes(episodeApi.getEpisodes(show.getShowId()),
                show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        return new RelateResult(401, "implement error");
    }

}
