/*
 * Builds the detail JSON for a bangumi season (type 103) from the season-info JSONP feed. parse
 * wraps buildDetailJson, which maps the show id to a URL through ShowIds, pulls the season id out
 * of it, fetches and unwraps the feed, and copies cast, tags, staff and status fields into a
 * DetailResponse. Any exception, including a missing required field, becomes a code 301 response.
 */
package cn.obronex.api.show.video.detail;

import cn.obronex.api.show.bilibili.ShowIds;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;
import cn.obronex.api.show.response.detail.DetailResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BangumiDetailParser implements DetailParser {
    
    
    
    private String buildDetailJson(String id) throws IOException, JSONException {
        String showUrl = ShowIds.toShowUrl(id, 103);
        // The first "/digits" run in the show URL is taken as the season id; if there is none, a
        // 301 response is returned without making any request.
        String seasonId = RegexUtil.findFirstGroup(new String[]{"/(\\d+)"}, showUrl, 1);
        if (seasonId != null && !seasonId.isEmpty()) {
            // The millisecond timestamp in the _ parameter makes each request URL different.
            String url = String.format("http://bangumi.bilibili.com/jsonp/seasoninfo/%s.ver?callback=seasonListCallback&jsonp=jsonp&_=%s", seasonId, System.currentTimeMillis());
            String temp = HttpLoader.get(url);
            // strip the jsonp callback wrapper
            String json = temp.startsWith("seasonListCallback") ? temp.substring(temp.indexOf("{"), temp.lastIndexOf("}") + 1) : temp;
            JSONObject jsonObject = new JSONObject(json).getJSONObject("result");
            JSONArray actorArray = jsonObject.getJSONArray("actor");
            List<String> cvs = new ArrayList<>();
            for (int i = 0; i < actorArray.length(); i++) {
                JSONObject object = actorArray.getJSONObject(i);
                cvs.add(object.getString("actor"));
            }
            String area = jsonObject.getString("area");
            String cover = jsonObject.getString("cover");
            String title = jsonObject.getString("bangumi_title");
            String description = jsonObject.getString("evaluate");
            // An is_finish of "0" maps to -1, and any other string maps to 1.
            int finish = "0".equals(jsonObject.getString("is_finish")) ? -1 : 1;
            // latest and total fall back to -1 when their field is missing or is not an integer,
            // so one bad count does not fail the whole response.
            int latest = -1;
            try {
                latest = Integer.parseInt(jsonObject.getString("newest_ep_index"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pubDate = jsonObject.getString("pub_time");
            JSONArray tagsArray = jsonObject.getJSONArray("tags");
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject object = tagsArray.getJSONObject(i);
                tags.add(object.getString("tag_name"));
            }
            int total = -1;
            try {
                total = Integer.parseInt(jsonObject.getString("total_count"));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            String staffString = jsonObject.getString("staff");
            // The director is the text after "导演：" up to the next newline in the staff string; it
            // is null when no such line ends in a newline.
            String director = RegexUtil.findFirstGroup(new String[]{"导演：(.*)?\\n"}, staffString, 1);
            DetailResponse response = new DetailResponse();
            response.setCode(0);
            response.setMsg("succeed");
            response.setType(103);
            response.setSource("show_bilibili");
            response.setS_id(id);
            response.setCvs(cvs);
            response.setTags(tags);
            response.setDirector(director);
            response.setArea(area);
            response.setDescription(description);
            response.setPub_date(pubDate);
            response.setFinish(finish);
            response.setVip(false);
            response.setLatest(latest);
            response.setTotal(total);
            response.setCover(cover);
            response.setTitle(title);
            return JsonUtil.toJson(response);
        } else {
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
    }
    
    /**
     * Catches every exception from buildDetailJson, so network failures and JSON errors alike come
     * back as code 301 JSON rather than being thrown.
     */
    @Override
    public String parse(String id) {
        String result;
        try {
            result = buildDetailJson(id);
        } catch (Exception e) {
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(id);
            result = JsonUtil.toJson(response);
        }
        return result;
    }
}
