/*
 * Converts the JSON reply of an episode fetcher into an EpisodeResult with one Episode per entry,
 * kept in reply order. Failures map to status codes: 601 when the text cannot be parsed, the
 * server's own code when it is non-zero, and 502 when the episode list is null or empty.
 */
package cn.obronex.imageviewer.remote;

import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class EpisodeParser {

    /**
     * show_id comes from the caller rather than the reply and is stamped on every Episode.
     */
    static EpisodeResult parseEpisodes(String content, String show_id) {
        EpisodeResponse response;
        try {
            response = JsonUtil.fromJson(content, EpisodeResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new EpisodeResult(601, "json content error");
        }
        int code = response.getCode();
        String msg = response.getMsg();
        if (code != 0) {
            return new EpisodeResult(code, msg);
        }
        List<EpisodeResponse.EpisodesBean> episodes = response.getEpisodes();
        // Checked only after the code test, so an error reply is reported with its own code rather
        // than 502.
        if (episodes == null || episodes.isEmpty()) {
            return new EpisodeResult(502, "empty json content");
        }
        List<Episode> items = new ArrayList<>();
        Episode episode;
        String cover;
        EpisodeResponse.EpisodesBean bean;
        for (int i = 0; i < episodes.size(); i++) {
            bean = episodes.get(i);
            episode = new Episode(bean.getSource(), bean.getV_id(), bean.getTitle());
            cover = bean.getCover();
            // A null cover skips the call, so no image is created for that episode.
            if (cover != null) {
                episode.setCover(ImageFactory.create(Uri.parse(cover), 2000));
            }
            episode.setDescription(bean.getDescription());
            episode.setShowId(show_id);
            episode.setTrailer(bean.isIs_trailer());
            episode.setExtra(bean.getMeta());
            items.add(episode);
        }
        EpisodeResult result = new EpisodeResult(code, msg);
        result.setEpisodes(items);
        return result;
    }

}
