/*
 * Serves detail, episode and playback requests for the dilidili source. It creates each API object
 * on first use and passes its string reply to the shared parsers; related shows are not fetched.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.show.dilidili.DilidiliDetailApi;
import cn.obronex.api.show.dilidili.DilidiliEpisodeApi;
import cn.obronex.api.show.dilidili.DilidiliVideoApi;

class DilidiliDataSource implements ShowDataSource {

    private DilidiliDetailApi detailApi;
    private DilidiliEpisodeApi episodeApi;
    private DilidiliVideoApi playApi;

    @Override
    public VideoResult fetchPlayInfo(Episode episode) {
        if (playApi == null) {
            playApi = new DilidiliVideoApi();
        }
        // The second argument is always -1 here; episode meta is not read.
        return VideoParser.parse(playApi.fetchVideo(episode.getEpisodeId(), -1));
    }

    @Override
    public DetailResult fetchDetail(Show show) {
        if (detailApi == null) {
            detailApi = new DilidiliDetailApi();
        }
        return DetailParser.parseDetail(show, detailApi.fetchDetail(show.getShowId(), show.getType()));
    }

    @Override
    public EpisodeResult fetchEpisodes(Show show) {
        if (episodeApi == null) {
            episodeApi = new DilidiliEpisodeApi();
        }
        // Only the show id goes to the episode API; the id is passed again so each Episode records
        // its show.
        return EpisodeParser.parseEpisodes(episodeApi.fetchEpisodes(show.getShowId()),
                show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        return new RelateResult(401, "implement error");
    }

}
