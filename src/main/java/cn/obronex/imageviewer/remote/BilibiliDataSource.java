/*
 * Serves detail, episode, related and playback requests for shows from one source. Each method
 * creates its fetcher on first use, keeps it in a field for later calls, and passes it ids from
 * the given Show or Episode. The string reply goes to the matching parser in this package
 * (DetailParser, EpisodeParser, RelateParser or VideoParser), and that parser's status-carrying
 * result is returned.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.bilibili.DetailFetcher;
import cn.obronex.api.show.bilibili.EpisodeFetcher;
import cn.obronex.api.show.bilibili.RelateFetcher;

class BilibiliDataSource implements ShowDataSource {

    private DetailFetcher detailApi;
    private RelateFetcher recommendApi;
    private EpisodeFetcher episodeApi;
    /**
     * Written fully qualified because the simple name VideoParser in this package means the parser
     * used in fetchPlayInfo.
     */
    private cn.obronex.api.show.bilibili.VideoParser playApi;

    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        if (playApi == null) {
            playApi = new cn.obronex.api.show.bilibili.VideoParser();
        }
        ShowExtra showExtra = episode.getMeta();
        // Without episode meta the fetcher gets -1 and false; with meta it gets the stored video
        // type and flip flag, e.g. 1007 and true.
        int videoType = -1;
        boolean flip = false;
        if (showExtra != null) {
            videoType = showExtra.getVideoType();
            flip = showExtra.isFlip();
        }
        return VideoParser.parse(playApi.parseVideos(episode.getEpisodeId(), videoType, flip));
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
        return EpisodeParser.parseEpisodes(episodeApi.getEpisodes(show.getShowId(), show.getType()),
                show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        if (recommendApi == null) {
            recommendApi = new RelateFetcher();
        }
        return RelateParser.parse(recommendApi.getRelated(show.getShowId()));
    }

}
