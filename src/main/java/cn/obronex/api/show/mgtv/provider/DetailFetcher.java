/*
 * Builds a JSON detail reply for one show id. The id is checked and split by regex into clip and
 * part numbers, and a request is sent to the getByPartId endpoint. Fields from the reply's data
 * and data.intro objects are copied into a DetailResponse, which JsonUtil serializes. Handled
 * outcomes come back as serialized responses with a numeric code: 0 succeed, 101 bad id, 201
 * network, 301 parse, 401 unsupported type.
 */
package cn.obronex.api.show.mgtv.provider;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFetcher {

    /**
     * Group 1 is the clip number and group 2 the part number. For "MGTV_123/456", the form
     * IdConverter.toVideoId produces, they are 123 and 456.
     */
    private static final String[] PATTERN = new String[]{
            "_(\\d+)/(\\d+)"};


    /**
     * Only type 102 is handled; any other non-empty id with another type yields code 401. I/O,
     * JSON and substring exceptions from the request and parsing stages are turned into codes
     * rather than thrown.
     */
    public String getDetail(String id, int type) {
        if (id == null || id.isEmpty()) {
            DetailResponse response = new DetailResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
        try {
            if (type == 102) {
                // If the id lacks the "_digits/digits" shape, no usable pair comes back and code
                // 101 is returned before any request is made.
                String[] groups = RegexUtil.findGroups(PATTERN, id, new int[]{1, 2});
                if (groups == null || groups.length < 2) {
                    DetailResponse response = new DetailResponse();
                    response.setCode(101);
                    response.setMsg("id error");
                    response.setS_id(id);
                    return JsonUtil.toJson(response);
                }
                // groups[1] fills partId and groups[0] fills clipId, so swapping the regex groups
                // would send the numbers to the wrong parameters.
                String url = String.format("http://v5m.api.mgtv.com/remaster/vrs/getByPartId?abroad=0&callback=jsonp_d1vz44nv4n9r7sm&partId=%s&clipId=%s", groups[1], groups[0]);
                String body = HttpLoader.get(url);
                // The reply is wrapped in a callback, and the JSON is the text between the first
                // '(' and the last ')'. With no parentheses this call becomes substring(0, -1),
                // which throws StringIndexOutOfBoundsException, reported as code 301.
                String json = body.substring(body.indexOf('(') + 1, body.lastIndexOf(')'));
                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject intro = data.getJSONObject("intro");
                DetailResponse response = new DetailResponse();
                response.setCode(0);
                response.setMsg("succeed");
                response.setS_id(id);
                response.setTitle(data.getString("clipName"));
                response.setCover(data.getString("image"));
                // The kind tags and the area are required. A missing key, or an empty area array,
                // throws JSONException and turns the whole reply into code 301. Only the first
                // area entry is kept.
                JSONArray tags = intro.getJSONArray("kind");
                ArrayList<String> tagList = new ArrayList<>();
                for (int i = 0; i < tags.length(); i++) {
                    tagList.add(tags.getJSONObject(i).getString("value"));
                }
                response.setTags(tagList);
                response.setArea(intro.getJSONArray("area").getJSONObject(0).getString("value"));
                // Story, director and leader are optional. A missing key or an empty array only
                // prints a line and leaves that field unset, and the reply still succeeds. Only
                // the first story and director entries are used.
                try {
                    JSONArray desc = intro.getJSONArray("story");
                    response.setDescription(desc.getJSONObject(0).getString("value"));
                } catch (JSONException e) {
                    System.out.println("描述信息缺失");
                }
                try {
                    JSONArray director = intro.getJSONArray("director");
                    response.setDirector(director.getJSONObject(0).getString("value"));
                } catch (JSONException e) {
                    System.out.println("导演信息缺失");
                }
                try {
                    JSONArray actors = intro.getJSONArray("leader");
                    ArrayList<String> actorList = new ArrayList<>();
                    for (int i = 0; i < actors.length(); i++) {
                        actorList.add(actors.getJSONObject(i).getString("value"));
                    }
                    response.setActors(actorList);
                } catch (JSONException e) {
                    System.out.println("主演信息缺失");
                }
                return JsonUtil.toJson(response);
            } else {
                DetailResponse response = new DetailResponse();
                response.setCode(401);
                response.setMsg("implement error");
                response.setS_id(id);
                return JsonUtil.toJson(response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
    }
}
