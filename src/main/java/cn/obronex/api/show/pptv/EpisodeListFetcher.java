/*
 * Looks up the episode list for a PPTV show id and returns it as a serialized EpisodeResponse.
 * fetchEpisodes turns the id into a show page URL through PptvUtil.toShowPageUrl and then takes
 * one of two paths. For types 101 and 105 it builds a one-entry list from the video id scraped off
 * that page. For any other type it scrapes a pid, requests the JSONP video list and hands the body
 * to parseEpisodes. Failures come back as the same response type: code 101 for a bad id, 201 for a
 * network failure and 301 for a parse failure.
 */
package cn.obronex.api.show.pptv;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeListFetcher {

    /**
     * Parses everything between the first "(" and the last ")", so "cb({...})" gives "{...}". With
     * no ")", substring throws StringIndexOutOfBoundsException, which is reported as code 301.
     */
    private String parseEpisodes(String id, String html) {
        // strip the JSONP callback wrapper
        try {
            String prefix = html.substring(html.indexOf("(")+1, html.lastIndexOf(")"));
            JSONObject jsonObject = new JSONObject(prefix);
            // A body without "data" or "list" throws JSONException here, which the catch below
            // turns into code 301.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray videoList = data.getJSONArray("list");
            EpisodeResponse resp = new EpisodeResponse();
            resp.setCode(0);
            resp.setMsg("succeed");
            resp.setS_id(id);

            // One malformed entry, such as a missing id, capture, title, isTrailer or url, throws
            // and replaces the whole result with code 301, so no partial list is ever returned.
            List<EpisodeResponse.EpisodesBean> episodes = new ArrayList<>();
            for (int i = 0; i < videoList.length(); i++) {
                JSONObject video = videoList.getJSONObject(i);

                String v_id = video.getString("id");
                String cover = video.getString("capture");
                String title = video.getString("title");
                boolean isTrailer = video.getBoolean("isTrailer");
                EpisodeResponse.EpisodesBean episode = new EpisodeResponse.EpisodesBean();
                episode.setV_id(v_id);
                episode.setTitle(title);
                episode.setCover(cover);
                // The index is the entry's zero-based position in the returned array, not a number
                // read from the data: the third entry gets index 2.
                episode.setIndex(i);
                episode.setIs_trailer(isTrailer);
                episode.setSource("show_pptv");
                // Each list entry keeps its own page url as meta, while the single-video path
                // stores the show page URL instead.
                episode.setMeta(video.getString("url"));

                episodes.add(episode);
            }

            resp.setEpisodes(episodes);
            return JsonUtil.toJson(resp);
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();

            EpisodeResponse resp = new EpisodeResponse();
            resp.setCode(301);
            resp.setMsg("parse error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }
    }

    public String fetchEpisodes(String id, int type) {

        if (id == null || id.isEmpty()) {
            EpisodeResponse resp = new EpisodeResponse();
            resp.setCode(101);
            resp.setMsg("id error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }

        String showUrl = PptvUtil.toShowPageUrl(id);
        // toShowPageUrl returns null when the id has no PPTV_show_ match, so an id like "12345"
        // also ends here with code 101.
        if (showUrl == null || showUrl.isEmpty()) {
            EpisodeResponse resp = new EpisodeResponse();
            resp.setCode(101);
            resp.setMsg("id error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }

        // types 101 and 105 have a single feature video instead of an episode list
        if (type == 101 || type == 105) {
            String videoId;
            try {
                // When the page has no "id":digits match this is null, and the response below
                // still carries code 0 with a null v_id.
                videoId = PptvUtil.fetchVideoId(showUrl);
            } catch (IOException e) {
                e.printStackTrace();
                EpisodeResponse resp = new EpisodeResponse();
                resp.setCode(201);
                resp.setMsg("network error");
                resp.setS_id(id);

                return JsonUtil.toJson(resp);
            }

            EpisodeResponse resp = new EpisodeResponse();
            resp.setCode(0);
            resp.setMsg("succeed");
            resp.setS_id(id);

            List<EpisodeResponse.EpisodesBean> episodes = new ArrayList<>();
            EpisodeResponse.EpisodesBean episode = new EpisodeResponse.EpisodesBean();
            episode.setV_id(videoId);
            episode.setTitle("正片");
            episode.setIndex(0);
            // Meta holds the show page URL here because this path has no per-video url.
            episode.setMeta(showUrl);
            episode.setSource("show_pptv");
            episodes.add(episode);
            resp.setEpisodes(episodes);

            return JsonUtil.toJson(resp);

        } else {
            String pid;
            try {
                // A null pid is not checked, so String.format writes the text "null" into the
                // request URL.
                pid = PptvUtil.fetchPid(showUrl);
            } catch (IOException e) {
                e.printStackTrace();
                EpisodeResponse resp = new EpisodeResponse();
                resp.setCode(201);
                resp.setMsg("network error");
                resp.setS_id(id);

                return JsonUtil.toJson(resp);
            }

            // The cb parameter makes the API answer as a JSONP call, which is why parseEpisodes
            // cuts between the parentheses.
            String url = String.format("http://apis.web.pptv.com/show/videoList?from=web&version=1.0.0&format=jsonp&pid=%s&cat_id=2&vt=22&cb=videolist_request", pid);

            System.out.println(url);

            String html;
            try {
                // The double-brace HashMap is an anonymous subclass filled in its initializer; it
                // sends a browser User-Agent and a fixed Cookie with the request.
                html = HttpLoader.getWithHeaders(url, new HashMap<String, String>() {
                    {
                        put("User-Agent",
                                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
                        put("Cookie",
                                "PUID=<PUID>; PUID_CTM=315532800; ppi=302c34; sctx=; Hm_lvt_<SITE_ID>=1481769300,1481774102,1481774125,1481851422; Hm_lpvt_<SITE_ID>=1481875233");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                EpisodeResponse resp = new EpisodeResponse();
                resp.setCode(201);
                resp.setMsg("network error");
                resp.setS_id(id);

                return JsonUtil.toJson(resp);
            }

            // From here on, a malformed or unwrapped body is reported by parseEpisodes as code
            // 301, not as a network error.
            return parseEpisodes(id, html);
        }

    }

}
