/*
 * Fetches the play-info reply for a video id, strips the JSONP wrapper, and turns each entry of
 * data.videos into one quality with a single part. The list is built completely before it is
 * attached, so an error reply never carries partial videos. Network failures return 201, any parse
 * failure or an empty list 301, success 0; all paths return JSON.
 */
package cn.obronex.api.show.pptv;

import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves an episode's video id (EpisodeListFetcher's v_id) to its play addresses: one video
 * entry per quality, each with one part carrying the caller's type and clip flag.
 */
public class PptvVideoParser {

    /**
     * Codes: 101 empty id, 201 network failure, 301 a reply without data.videos or with none.
     */
    public String fetchVideoList(String videoId, int type, boolean isClip) {
        VideoResponse response = new VideoResponse();
        // Set before the check so an error reply still names the requested id.
        response.setV_id(videoId);
        if (videoId == null || videoId.isEmpty()) {
            response.setCode(101);
            response.setMsg("id error");
            return JsonUtil.toJson(response);
        }
        String body;
        try {
            // The id is placed into the URL unchanged through %s.
            body = HttpLoader.get(String.format("http://web-play.pptv.com/webplay3-0-%s.xml?version=4&type=mpptv&format=jsonp&cb=webplay_request", videoId));
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
        List<VideoResponse.VideoListBean> videoList = new ArrayList<>();
        try {
            // JSONP: keep what stands between the first "(" and the last ")".
            body = body.substring(body.indexOf('(') + 1, body.lastIndexOf(')'));
            // getJSONObject and getJSONArray throw JSONException when data or videos is missing,
            // which leads to 301.
            JSONArray videos = new JSONObject(body).getJSONObject("data").getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                VideoResponse.VideoListBean.PartsBean part = new VideoResponse.VideoListBean.PartsBean();
                // url and quality are required, so one entry lacking either fails the whole reply;
                // duration, width and height fall back to -1.
                part.setLink(video.getString("url"));
                part.setDuration(video.optLong("duration", -1L));
                part.setSize(-1L);
                part.setType(type);
                part.setClip(isClip);
                VideoResponse.VideoListBean bean = new VideoResponse.VideoListBean();
                bean.setQuality(video.getString("quality"));
                bean.setWidth(video.optInt("width", -1));
                bean.setHeight(video.optInt("height", -1));
                bean.setParts(Collections.singletonList(part));
                videoList.add(bean);
            }
            // An empty videos array is turned into a JSONException so it shares the 301 path with
            // malformed replies.
            if (videoList.isEmpty()) {
                throw new JSONException("no video");
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            response.setCode(301);
            response.setMsg("parse error");
            return JsonUtil.toJson(response);
        }
        // Reached only when at least one video was parsed.
        response.setCode(0);
        response.setMsg("succeed");
        response.setVideo_list(videoList);
        return JsonUtil.toJson(response);
    }
}
