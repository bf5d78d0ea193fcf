package cn.obronex.imageviewer.remote;

/**
 * Per-source access to show details, episodes, recommendations and play info. Implementations
 * return 401 for calls they do not support.
 */
public interface ShowDataSource {

    /**
     * 获取单个 Episode 的 PlayInfo
     *
     * @return episode play info (all videos)
     */
    VideoResult fetchPlayInfo(Episode episode);

    /**
     * 获取一个 Show 的详细信息
     *
     * @param show request show
     * @return show info
     */
    DetailResult fetchDetail(Show show);

    /**
     * 获取一个 Show 的所有剧集
     *
     * @param show request show
     * @return show episodes
     */
    EpisodeResult fetchEpisodes(Show show);

    /**
     * 获取一个 Show 的推荐剧集
     *
     * @param show request show
     * @return show recommends
     */
    RelateResult fetchRecommend(Show show);

}
