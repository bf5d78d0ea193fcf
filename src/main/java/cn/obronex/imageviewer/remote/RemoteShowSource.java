/*
 * Answers the show data source calls from pptv fetchers: each method builds its fetcher on first
 * use, keeps it in a field for later calls, fetches a raw string for the show or episode, and
 * hands it to the matching parser to produce the result. The raw strings of the play info, detail
 * and episode fetches are also printed to standard output.
 */
package cn.obronex.imageviewer.remote;

class RemoteShowSource implements ShowDataSource {

    private cn.obronex.api.show.pptv.RelateFetcher searchApi;
    private cn.obronex.api.show.pptv.EpisodeListFetcher episodesApi;
    private cn.obronex.api.show.pptv.PptvVideoParser videoApi;
    private cn.obronex.api.show.pptv.ShowDetailFetcher fullShowApi;

    @Override
    public VideoResult fetchPlayInfo(Episode ep) {
        if (videoApi == null) videoApi = new cn.obronex.api.show.pptv.PptvVideoParser();
        ShowExtra extra = ep.getMeta();
        // Without episode metadata the fetch uses a video type of -1 and no flip.
        int videoType = -1;
        boolean isFlip = false;
        if (extra != null) {
            videoType = extra.getVideoType();
            isFlip = extra.isFlip();
        }
        String list = videoApi.fetchVideoList(ep.getEpisodeId(), videoType, isFlip);
        System.out.println("prepareVideo:\n" + list);
        return VideoParser.parse(list);
    }

    @Override
    public DetailResult fetchDetail(Show show) {
        if (fullShowApi == null) fullShowApi = new cn.obronex.api.show.pptv.ShowDetailFetcher();
        // Detail parsing gets the show itself as well as the raw text.
        String detail = fullShowApi.fetchDetail(show.getShowId(), show.getType());

        System.out.println("prepareFullShow:\n" + detail);
        return DetailParser.parseDetail(show, detail);
    }

    @Override
    public EpisodeResult fetchEpisodes(Show show) {
        if (episodesApi == null) episodesApi = new cn.obronex.api.show.pptv.EpisodeListFetcher();
        String list = episodesApi.fetchEpisodes(show.getShowId(), show.getType());
        System.out.println("prepareEpisodes:\n" + list);
        return EpisodeParser.parseEpisodes(list, show.getShowId());
    }

    @Override
    public RelateResult fetchRecommend(Show show) {
        if (searchApi == null) searchApi = new cn.obronex.api.show.pptv.RelateFetcher();
        String searchResult = searchApi.fetchRelated(show.getShowId(), show.getType());
        return RelateParser.parse(searchResult);
    }
}
