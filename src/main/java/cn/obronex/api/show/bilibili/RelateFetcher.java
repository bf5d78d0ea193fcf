/*
 * Looks up shows related to a show id and returns them as a RelateResponse in JSON. Ids containing
 * anime go through the season recommend endpoint and yield type 103 entries. Other ids must carry
 * an _av number; they go through the comment recommend endpoint and yield type 105 entries. Both
 * branches build ids in the Bilibili_anime_ and Bilibili_video_av forms that ShowIds parses.
 * IOException maps to 201, JSONException to 301, and an id with no av number to 401.
 */
package cn.obronex.api.show.bilibili;

import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelateFetcher {
    /**
     * Matched against the URL built from the id, not against the id itself.
     */
    private static final String[] bangumiPatterns = new String[]{"bangumi.bilibili.com/anime/(\\d+)"};
    /**
     * Matched against the raw id; for Bilibili_video_av170001 the group is 170001.
     */
    private static final String[] avPatterns = new String[]{"_av(\\d+)"};


    public String getRelated(String showId){

        String json;
        try {
            // A null showId throws NullPointerException here, and neither catch block handles it.
            if (showId.contains("anime")){
                String url = ShowIds.toShowUrl(showId,103);
                String anime = RegexUtil.findFirstGroup(bangumiPatterns, url, 1);
                String target = String.format("http://bangumi.bilibili.com/web_api/season/recommend/%s.json", anime);

                String html = HttpLoader.get(target);

                JSONObject root = new JSONObject(html);

                JSONObject result = root.getJSONObject("result");

                JSONArray list = result.getJSONArray("list");

                List<RelateResponse.DataBean> relateds = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    String sid = item.getString("season_id");
                    String cover = item.getString("cover");
                    String name = item.getString("title");
                    // Only the exact string 1 counts as finished; it becomes finish 1, and
                    // anything else becomes -1.
                    boolean finished = "1".equals(item.getString("isfinish"));
                    // A non-numeric total_count leaves total at -1.
                    int total = -1;
                    try {
                        total = Integer.parseInt(item.getString("total_count"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    RelateResponse.DataBean dataBean = new RelateResponse.DataBean();
                    dataBean.setSource("show_bilibili");
                    dataBean.setType(103);
                    // The season_id is wrapped back into an id, so 5678 becomes
                    // Bilibili_anime_5678, which is the form ShowIds.toShowUrl accepts for type
                    // 103.
                    dataBean.setS_id(String.format("Bilibili_anime_%s", sid));
                    dataBean.setTotal(total);
                    dataBean.setFinish(finished ? 1 : -1);
                    dataBean.setTitle(name);
                    dataBean.setCover(cover);
                    relateds.add(dataBean);
                }
                RelateResponse response = new RelateResponse();
                response.setCode(0);
                response.setMsg("succeed");
                response.setS_id(showId);
                response.setData(relateds);
                // The total is the number of entries built here, not a count read from the server.
                response.setTotal(relateds.size());
                json = JsonUtil.toJson(response);
            }else {

                // Ids that do not contain anime and also lack _av<digits> end in the 401 branch,
                // with no request made.
                String pre = RegexUtil.findFirstGroup(avPatterns, showId, 1);
                if (pre!=null) {
                    String target = "http://comment.bilibili.com/recommendnew," + pre;

                    String html = HttpLoader.get(target);

                    JSONObject root = new JSONObject(html);
                    // This endpoint holds the list at the top level under data, unlike result.list
                    // in the season branch.
                    JSONArray list = root.getJSONArray("data");

                    List<RelateResponse.DataBean> relateds = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);

                        int revAvA = item.getInt("aid");
                        String cover = item.getString("pic");
                        if (cover != null && !cover.startsWith("http://") && !cover.startsWith("https://")) {
                            cover = "http://" + cover;
                            cover = cover.replace("////", "//");
                        }
                        String name = item.getString("title");


                        RelateResponse.DataBean dataBean = new RelateResponse.DataBean();
                        dataBean.setSource("show_bilibili");
                        dataBean.setType(105);
                        // For example, aid 170001 gives s_id Bilibili_video_av170001.
                        dataBean.setS_id(String.format("Bilibili_video_av%s", revAvA));
                        dataBean.setTitle(name);
                        dataBean.setCover(cover);
                        relateds.add(dataBean);
                    }
                    RelateResponse response = new RelateResponse();
                    response.setCode(0);
                    response.setMsg("succeed");
                    response.setS_id(showId);
                    response.setData(relateds);
                    response.setTotal(relateds.size());
                    json = JsonUtil.toJson(response);
                }else {
                    RelateResponse response = new RelateResponse();
                    response.setCode(401);
                    response.setMsg("implement error");
                    response.setS_id(showId);
                    json = JsonUtil.toJson(response);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
            RelateResponse response = new RelateResponse();
            response.setCode(201);
            response.setMsg("network error");
            response.setS_id(showId);
            json = JsonUtil.toJson(response);
        } catch (JSONException e) {
            e.printStackTrace();
            RelateResponse response = new RelateResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(showId);
            json = JsonUtil.toJson(response);
        }

        return json;
    }
}
