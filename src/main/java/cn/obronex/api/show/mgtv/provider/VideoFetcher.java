/*
 * Resolves a play-page URL to a playable link in four steps, each with its own error code.
 * fetchSource reads clip and part numbers from the URL and requests getSource. parseStreamUrl
 * unwraps that reply and builds a dispatch URL from the first mp4Url. That URL is then fetched,
 * and parseInfo reads its info field. The link is wrapped as the single part of a single
 * video_list entry in a VideoResponse, which JsonUtil serializes.
 */
package cn.obronex.api.show.mgtv.provider;

import cn.obronex.api.show.response.video.VideoResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFetcher {

    private String fetchSource(String url) throws IOException {
        String[] g = RegexUtil.findGroups(new String[]{"/b/(\\d+)/(\\d+)"}, url, new int[]{1, 2});
        if (g == null || g.length < 2) {
            throw new InvalidParameterException();
        }
        // clipId takes the first number and partId the second. t is the current time in
        // milliseconds, so each request URL differs.
        String requestUrl = String.format("http://mdata.api.mgtv.com/remaster/uc/getSource?callback=jsonp_v7rxy194ekaf92o&abroad=0&clipId=%s&partId=%s&t=%s",
                g[0], g[1], System.currentTimeMillis()) ;
        System.out.println(requestUrl);
        return HttpLoader.get(requestUrl);
    }

    /**
     * The callback parentheses are checked here, so a malformed reply raises JSONException and
     * ends as 301 instead of StringIndexOutOfBoundsException. Only the first mp4Url is used; an
     * empty array also throws JSONException.
     */
    private String parseStreamUrl(String body) throws JSONException {
        int start = body.indexOf('(');
        int end = body.lastIndexOf(')');
        if (start < 0 || end < start) {
            throw new JSONException("reply is not wrapped in a callback");
        }
        String json = body.substring(start + 1, end);
        JSONObject jsonObject = new JSONObject(json);
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject stream = data.getJSONObject("stream");
        JSONArray mp4Urls = stream.getJSONArray("mp4Url");
        String mp4Url = mp4Urls.getString(0);
        return "http://disp.titan.mgtv.com/" + mp4Url;
    }

    /**
     * The dispatch reply is parsed as plain JSON, not wrapped in a callback; a missing info key
     * throws JSONException.
     */
    private String parseInfo(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);
        return jsonObject.getString("info");
    }


    /**
     * videoId is a play-page URL, such as an episode v_id. isClip is copied onto the part
     * unchanged.
     */
    public String getVideo(String videoId, int type, boolean isClip) {
        System.out.println(videoId);
        // Type 0 is replaced by 1000 before it is stored on the part; other values pass through.
        if (type == 0){
            type = 1000;
        }
        if (videoId == null || videoId.isEmpty()) {
            VideoResponse response = new VideoResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        }
        String rawData;
        try {
            rawData = fetchSource(videoId);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            VideoResponse response = new VideoResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        } catch (IOException e) {
            e.printStackTrace();
            VideoResponse response = new VideoResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        }
        String streamUrl;
        try {
            streamUrl = parseStreamUrl(rawData);
            System.out.println(streamUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            VideoResponse response = new VideoResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        }
        String infoRaw;
        try {
            // The second request goes to the dispatch URL from parseStreamUrl, and its network
            // failure also gives 201.
            infoRaw = HttpLoader.get(streamUrl);
        } catch (IOException e) {
            e.printStackTrace();
            VideoResponse response = new VideoResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        }
        String info;
        try {
            info = parseInfo(infoRaw);
        } catch (JSONException e) {
            e.printStackTrace();
            VideoResponse response = new VideoResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setV_id(videoId);
            return JsonUtil.toJson(response);
        }
        // On success the result has exactly one video_list entry holding exactly one part, whose
        // link is the info value.
        VideoResponse.VideoListBean.PartsBean partsBean = new VideoResponse.VideoListBean.PartsBean();
        partsBean.setLink(info);
        partsBean.setType(type);
        partsBean.setClip(isClip);
        List<VideoResponse.VideoListBean.PartsBean> parts = new ArrayList<>();
        parts.add(partsBean);
        VideoResponse.VideoListBean videoListBean = new VideoResponse.VideoListBean();
        videoListBean.setParts(parts);
        List<VideoResponse.VideoListBean> videoList = new ArrayList<>();
        videoList.add(videoListBean);
        VideoResponse response = new VideoResponse();
        response.setCode(0);
        response.setMsg("succeed");
        response.setV_id(videoId);
        response.setVideo_list(videoList);

        return JsonUtil.toJson(response);
    }
}
