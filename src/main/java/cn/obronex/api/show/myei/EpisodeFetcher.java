/*
 * Lists the episodes of one show as JSON. getEpisodes downloads the show page named by s_id with
 * HttpLoader.get, and parseEpisodes reads the first element of class dslist-group, turning each li
 * link into an EpisodesBean. Each episode's v_id is an absolute page URL that can be requested
 * directly. Empty ids give code 101, download failures code 201 and markup problems code 301, all
 * as JSON with the s_id echoed.
 */
package cn.obronex.api.show.myei;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EpisodeFetcher {

    /**
     * If no dslist-group element exists, first() gives null and the loop throws, which the outer
     * catch turns into code 301; an li without an a link does the same and fails the whole list.
     */
    private String parseEpisodes(String html, String s_id) {
        String jsonResponse = null;

        try {
            EpisodeResponse episodeResponse = new EpisodeResponse();
            episodeResponse.setS_id(s_id);
            episodeResponse.setCode(0);
            episodeResponse.setMsg("succeed");

            List<EpisodeResponse.EpisodesBean> episodesBeanList = new ArrayList<>();
            Document doc = Jsoup.parse(html);
            Element subList = doc.getElementsByClass("dslist-group").first();

            for (Element oneEpisodeUl : subList.select("li")) {
                EpisodeResponse.EpisodesBean episodesBean = new EpisodeResponse.EpisodesBean();
                Element info = oneEpisodeUl.select("a").first();
                episodesBean.setSource("show_myei");
                // The href is site-relative, so the host is prepended.
                episodesBean.setV_id("http://www.myei.cc" + info.attr("href"));
                // The link text is kept as the title whether or not it also parses as an index.
                episodesBean.setTitle(info.text());
                try {
                    // Drops the first and last character of info.text() and reads the rest as the
                    // index, so "[12]" becomes 12. A value that is too short or not numeric leaves
                    // the index unset and stores the whole value as the description, so one odd
                    // item does not fail the whole list.
                    int idx = Integer.parseInt(info.text().substring(1, info.text().length() - 1));
                    episodesBean.setIndex(idx);
                }catch (Exception ex){
                    episodesBean.setDescription(info.text());
                }
                episodesBeanList.add(episodesBean);
            }

            // A group with no li items still gives code 0 with an empty episode list.
            episodeResponse.setEpisodes(episodesBeanList);
            jsonResponse = JsonUtil.toJson(episodeResponse);
        } catch (Exception e) {
            e.printStackTrace();
            EpisodeResponse episodeResponse = new EpisodeResponse();
            episodeResponse.setCode(301);
            episodeResponse.setMsg("parse error");
            episodeResponse.setS_id(s_id);
            jsonResponse = JsonUtil.toJson(episodeResponse);
        }

        return jsonResponse;

    }

    /**
     * The download uses HttpLoader.get with no custom User-Agent, and only an IOException from it
     * is mapped to code 201.
     */
    public String getEpisodes(String s_id) {

        String json = null;
        System.out.println(s_id);
        if (s_id == null || s_id.isEmpty()) {
            EpisodeResponse episodeResponse = new EpisodeResponse();
            episodeResponse.setCode(101);
            episodeResponse.setMsg("id error");
            episodeResponse.setS_id(s_id);
            json = JsonUtil.toJson(episodeResponse);
        } else {
            String html = "";
            try {
                html = HttpLoader.get(s_id);

            } catch (IOException e) {
                e.printStackTrace();
                EpisodeResponse episodeResponse = new EpisodeResponse();
                episodeResponse.setCode(201);
                episodeResponse.setMsg("network error");
                episodeResponse.setS_id(s_id);
                json = JsonUtil.toJson(episodeResponse);
                return json;
            }
            json = parseEpisodes(html, s_id);
        }
        return json;
    }
}
