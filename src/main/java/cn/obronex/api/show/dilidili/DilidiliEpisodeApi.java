/*
 * Checks the id, fetches the show page, takes the links under the first div.episode and builds one
 * episode per link in page order. The result, success or error, is always returned as JSON.
 */
package cn.obronex.api.show.dilidili;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Reads the episode links of a show page (the id is its URL). Each episode's v_id is its watch
 * page URL, which DilidiliVideoApi loads. Codes: 101 empty id, 201 network, 301 no episode list.
 */
public class DilidiliEpisodeApi {

    public String fetchEpisodes(String id) {
        EpisodeResponse response = new EpisodeResponse();
        // Set before the check so an error reply still names the show.
        response.setS_id(id);
        if (id == null || id.isEmpty()) {
            response.setCode(101);
            response.setMsg("id error");
            return JsonUtil.toJson(response);
        }
        try {
            List<EpisodeResponse.EpisodesBean> episodes = new ArrayList<>();
            // When no div.episode exists, first() gives null and the next select throws, which the
            // general catch turns into 301.
            for (Element link : Jsoup.parse(HttpLoader.get(id)).select("div.episode").first().select("li a")) {
                EpisodeResponse.EpisodesBean bean = new EpisodeResponse.EpisodesBean();
                bean.setSource("show_dilidili");
                // The href is joined to HOST as it stands, so an href of /x.html gives HOST
                // followed by /x.html.
                bean.setV_id(DilidiliListApi.HOST + link.attr("href"));
                bean.setTitle(link.text());
                // Indices start at 1: the first link gets 1, the second 2, since the list size is
                // read before each add.
                bean.setIndex(episodes.size() + 1);
                episodes.add(bean);
            }
            response.setCode(0);
            response.setMsg("succeed");
            response.setEpisodes(episodes);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
        } catch (Exception e) {
            e.printStackTrace();
            response.setCode(301);
            response.setMsg("parse error");
        }
        return JsonUtil.toJson(response);
    }
}
