/*
 * Builds the episode list for a show id and returns it as an EpisodeResponse in JSON. getEpisodes
 * routes by type. For type 103, fetchEpisodes turns the id into a season page URL with ShowIds,
 * pulls the season number from it, downloads the season info, strips the JSONP wrapper and maps
 * each episode. For type 105, a single entry pointing at the video page is built locally with no
 * request. Errors come back as code 101, 201, 301 or 401, with the id echoed.
 */
package cn.obronex.api.show.bilibili;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeFetcher {


    private String fetchEpisodes(String id){
        String url = ShowIds.toShowUrl(id, 103);
        String json;
        if (url==null){
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(id);
            json = JsonUtil.toJson(response);
        }else {
            String prefix = RegexUtil.findFirstGroup(new String[]{"/(\\d+)"},url,1);
            if (prefix==null||prefix.isEmpty()){
                EpisodeResponse response = new EpisodeResponse();
                response.setCode(301);
                response.setMsg("parse error");
                response.setS_id(id);
                json = JsonUtil.toJson(response);
            }else {
                // The current time in milliseconds goes into the _ parameter, so each call
                // produces a different URL.
                String address = String.format(
                        "http://bangumi.bilibili.com/jsonp/seasoninfo/%s.ver?callback=seasonListCallback&jsonp=jsonp&_=%s",
                        prefix,System.currentTimeMillis());
                String html;
                try {
                    html = HttpLoader.get(address);
                } catch (IOException e) {
                    e.printStackTrace();
                    EpisodeResponse response = new EpisodeResponse();
                    response.setCode(201);
                    response.setMsg("network error");
                    response.setS_id(id);
                    return JsonUtil.toJson(response);
                }
                // 去掉 JSONP 回调包装
                if (html.startsWith("seasonListCallback")){
                    // Keeps the text from the first opening brace to the last closing brace, so
                    // seasonListCallback({...}); becomes {...} before it reaches JSONObject.
                    html = html.substring(html.indexOf("{"),html.lastIndexOf("}")+1);
                }
                List<EpisodeResponse.EpisodesBean> episodesBeans;
                try {
                    JSONObject origin = new JSONObject(html);
                    JSONObject object = origin.getJSONObject("result");

                    episodesBeans = new ArrayList<>();
                    JSONArray episodes = object.getJSONArray("episodes");
                    for (int i = 0; i < episodes.length(); i++) {
                        JSONObject episode = episodes.getJSONObject(i);
                        EpisodeResponse.EpisodesBean episodesBean = new EpisodeResponse.EpisodesBean();
                        // A missing or non-numeric index leaves the episode at index 0 instead of
                        // failing the whole list.
                        int index = 0;
                        try {
                            index = Integer.parseInt(episode.getString("index").trim());
                        } catch (Exception ignore) {
                        }
                        episodesBean.setIndex(index);
                        episodesBean.setCover(episode.getString("cover"));
                        episodesBean.setDescription("更新时间" + episode.getString("update_time"));
                        // The episode's webplay_url is used directly as its v_id.
                        episodesBean.setV_id(episode.getString("webplay_url"));
                        episodesBean.setTitle(episode.getString("index_title"));
                        episodesBean.setSource("show_bilibili");
                        episodesBean.setIs_trailer(false);
                        episodesBeans.add(episodesBean);
                    }
                    // Reversing the list puts the last episode of the JSON array first in the
                    // response.
                    Collections.reverse(episodesBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    EpisodeResponse response = new EpisodeResponse();
                    response.setCode(301);
                    response.setMsg("parse error");
                    response.setS_id(id);
                    return JsonUtil.toJson(response);
                }

                EpisodeResponse response = new EpisodeResponse();
                response.setEpisodes(episodesBeans);
                response.setS_id(id);
                response.setMsg("succeed");
                response.setCode(0);
                json = JsonUtil.toJson(response);
            }
        }

        return json;
    }

    public String getEpisodes(String id,int type){
        String json;
        if (type==103){
            json = fetchEpisodes(id);
        }else if (type == 105){
            EpisodeResponse response = new EpisodeResponse();
            response.setS_id(id);
            response.setCode(0);
            response.setMsg("succeed");

            List<EpisodeResponse.EpisodesBean> beans = new ArrayList<>();
            EpisodeResponse.EpisodesBean bean = new EpisodeResponse.EpisodesBean();
            // If id does not match Bilibili_video_av<digits>, toShowUrl gives null, and the entry
            // is still returned with code 0 and a null v_id.
            bean.setV_id(ShowIds.toShowUrl(id,105));
            bean.setTitle("正片");
            bean.setIndex(0);
            bean.setSource("show_bilibili");
            beans.add(bean);

            response.setEpisodes(beans);
            json = JsonUtil.toJson(response);
        }else {
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(401);
            response.setMsg("implement error");
            response.setS_id(id);
            json = JsonUtil.toJson(response);
        }

        return json;
    }
}
