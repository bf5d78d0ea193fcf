/*
 * Serves detail, episode and playback requests for the fcdm source. It creates each fetcher on
 * first use and passes its string reply to the shared parsers; recommendations return status 401
 * without a request.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.fcdm.FcdmDetailFetcher;
import cn.obronex.api.show.fcdm.FcdmEpisodeFetcher;
import cn.obronex.api.show.fcdm.VideoSourceParser;

class FcdmDataSource implements ShowDataSource {

    private FcdmDetailFetcher detailApi;
    private FcdmEpisodeFetcher episodeApi;
    private VideoSourceParser playApi;

    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        if (playApi == null) {
            playApi = new VideoSourceParser();
        }
        // The fetcher gets -1 as its second argument; the episode's meta is not read.
        return VideoParser.parse(playApi.getVideo(episode.getEpisodeId(), -1));
    }

    @Override
    public DetailResult fetchDetail(Show show) {
        if (detailApi == null) {
            detailApi = new FcdmDetailFetcher();
        }
        return DetailParser.parseDetail(show, detailApi.getDetail(show.getShowId(), show.getType()));
    }

    @Override
    public EpisodeResult fetchEpisodes(Show show) {
        if (episodeApi == null) {
            episodeApi = new FcdmEpisodeFetcher();
        }
        // Episodes are requested by show id alone; the type is not sent.
        return EpisodeParser.parseEpisodes(episodeApi.getEpisodes(show.getShowId()),
                show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        return new RelateResult(401, "implement error");
    }

}
