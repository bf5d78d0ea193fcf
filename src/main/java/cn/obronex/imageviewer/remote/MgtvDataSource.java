/*
 * Serves detail, episode, related and playback requests for the mgtv source. Each fetcher is
 * created on first use and kept in a field. Its string reply goes to the shared parser for that
 * kind of request, and that parser's status-carrying result is returned.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.mgtv.provider.DetailFetcher;
import cn.obronex.api.show.mgtv.provider.EpisodeFetcher;
import cn.obronex.api.show.mgtv.provider.RelatedFetcher;
import cn.obronex.api.show.mgtv.provider.VideoFetcher;

class MgtvDataSource implements ShowDataSource {

    private DetailFetcher detailApi;
    private RelatedFetcher recommendApi;
    private EpisodeFetcher episodeApi;
    private VideoFetcher playApi;

    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        if (playApi == null) {
            playApi = new VideoFetcher();
        }
        // The episode's meta decides the video type and flip flag sent to the fetcher; absent meta
        // sends -1 and false.
        ShowExtra showExtra = episode.getMeta();
        int videoType = -1;
        boolean flip = false;
        if (showExtra != null) {
            videoType = showExtra.getVideoType();
            flip = showExtra.isFlip();
        }
        return VideoParser.parse(playApi.getVideo(episode.getEpisodeId(), videoType, flip));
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
        // The show id is passed twice: once for the request and once so each parsed Episode
        // records it.
        return EpisodeParser.parseEpisodes(episodeApi.getEpisodes(show.getShowId(), show.getType()),
                show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        if (recommendApi == null) {
            recommendApi = new RelatedFetcher();
        }
        // Unlike the bilibili source, the related request also carries the show type.
        return RelateParser.parse(recommendApi.getRelated(show.getShowId(), show.getType()));
    }

}
