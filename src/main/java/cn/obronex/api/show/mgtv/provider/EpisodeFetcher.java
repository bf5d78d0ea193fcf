/*
 * Lists the episodes of a show. getEpisodes validates the id, extracts its part number and builds
 * a getVideoListByPartId URL. It then hands that URL to parseEpisodes, which downloads the reply
 * and maps each list entry into an EpisodesBean inside an EpisodeResponse. Handled failures are
 * returned as serialized responses with codes 101 (bad id), 201 (network), 301 (parse) or 401
 * (unsupported type).
 */
package cn.obronex.api.show.mgtv.provider;

import cn.obronex.api.show.response.episode.EpisodeResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeFetcher {

    /**
     * This uses the same id shape as the other fetchers, but only group 2, the part number, is
     * read here.
     */
    private static final String[] PATTERN = new String[]{
            "_(\\d+)/(\\d+)"};


    /**
     * The download and the parsing sit in separate try blocks, so a failed download gives 201 and
     * any exception while unwrapping or reading the JSON gives 301. The id is only echoed back in
     * s_id.
     */
    private String parseEpisodes(String url, String id) {
        String body;
        try {
            body = HttpLoader.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
        try {
            // Strips the callback wrapper by taking the text between the first '(' and the last
            // ')'.
            String json = body.substring(body.indexOf('(') + 1, body.lastIndexOf(')'));
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray list = data.getJSONArray("list");
            List<EpisodeResponse.EpisodesBean> episodesBeanList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                // Every field read below is required. One missing key in any entry fails the whole
                // list with 301 rather than skipping that entry.
                int partId = object.getInt("partId");
                int clipId = object.getInt("clipId");
                int index = object.getInt("videoIndex");
                String title = object.getString("desc");
                String description = object.getString("subtitle");
                String cover = object.getString("image");
                int intact = object.getInt("isIntact");
                String vId = "http://m.mgtv.com/#/b/" + clipId + "/" + partId;
                EpisodeResponse.EpisodesBean episodesBean = new EpisodeResponse.EpisodesBean();
                episodesBean.setSource("show_mgtv");
                episodesBean.setV_id(vId);
                episodesBean.setTitle(title);
                episodesBean.setCover(cover);
                episodesBean.setDescription(description);
                episodesBean.setIndex(index);
                // An entry is flagged as a trailer whenever isIntact is anything other than 1,
                // including 0.
                episodesBean.setIs_trailer(intact != 1);
                episodesBeanList.add(episodesBean);
            }
            EpisodeResponse response = new EpisodeResponse();
            response.setS_id(id);
            response.setCode(0);
            response.setMsg("succeed");
            response.setEpisodes(episodesBeanList);
            return JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            EpisodeResponse response = new EpisodeResponse();
            response.setS_id(id);
            response.setCode(301);
            response.setMsg("parse error");
            return JsonUtil.toJson(response);
        }
    }

    /**
     * Only type 102 is supported; other types return 401 once the id passes the empty check.
     */
    public String getEpisodes(String showId, int type) {
        if (showId == null || showId.isEmpty()) {
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
        if (type == 102) {
            String partId = RegexUtil.findFirstGroup(PATTERN, showId, 2);
            if (partId == null) {
                EpisodeResponse response = new EpisodeResponse();
                response.setCode(101);
                response.setMsg("id error");
                response.setS_id(showId);
                return JsonUtil.toJson(response);
            }
            // pageNum=1 with pageSize=10000 asks for the list in one request; no further pages are
            // fetched.
            String url = String.format("http://v5m.api.mgtv.com/remaster/vrs/getVideoListByPartId?abroad=0&partId=%s&pageNum=1&pageSize=10000&needLocate=1&callback=jsonp_n5od2twbok4omp6", partId);
            return parseEpisodes(url, showId);
        } else {
            EpisodeResponse response = new EpisodeResponse();
            response.setCode(401);
            response.setMsg("implement error");
            response.setS_id(showId);
            return JsonUtil.toJson(response);
        }
    }
}
