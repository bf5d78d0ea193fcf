/*
 * Status of an episode request plus the episode list, which EpisodeParser sets only on success.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class EpisodeResult extends Status {

    /**
     * Stays null unless setEpisodes is called.
     */
    private List<Episode> episodes;

    public EpisodeResult(int code, String msg) {
        super(code, msg);
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    // 你需要添加 setter 因为要赋值

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }
}
