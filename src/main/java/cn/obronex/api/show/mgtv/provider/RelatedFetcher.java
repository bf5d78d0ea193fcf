/*
 * Fetches shows related to one id. The id's part number is sent to the like endpoint, and the
 * reply's data array is turned into ListResponse.DataBean entries, serialized as a single final
 * page. Errors come back as a RelateResponse with code 201 (network), 301 (parse) or 401 (type
 * other than 102). The success reply is a ListResponse and carries no s_id.
 */
package cn.obronex.api.show.mgtv.provider;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedFetcher {

    /**
     * Group 2, the part number, is the only part of the id used here, as the vid parameter.
     */
    private static final String[] PATTERN = new String[]{
            "_(\\d+)/(\\d+)"};

    public String getRelated(String id, int type) {
        if (type == 102) {
            try {
                String videoId = RegexUtil.findFirstGroup(PATTERN, id, 2);
                String url = String.format("http://rc.mgtv.com/msite/like?c=2&callback=jsonp_w2frkxtt6jjdh4f&vid=%s", videoId);
                String body = HttpLoader.get(url);
                // Unwraps the callback reply. A body without parentheses throws
                // StringIndexOutOfBoundsException, which is reported as 301.
                String json = body.substring(body.indexOf('(') + 1, body.lastIndexOf(')'));
                JSONObject jsonObject = new JSONObject(json);
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<ListResponse.DataBean> dataBeanList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    String image = object.getString("image");
                    int videoId1 = object.getInt("videoId");
                    int clipId = object.getInt("clipId");
                    // The entry is rebuilt as a play-page URL so that IdConverter.toVideoId can
                    // derive the s_id; for example, clipId 7 and videoId 9 give MGTV_7/9.
                    String url_ = "http://m.mgtv.com/#/b/" + clipId + "/" + videoId1;
                    String name = object.getString("name");
                    // The title holds actor names separated by '|'; they are rewritten to ';' and
                    // split below.
                    String actors = object.getString("title").replace("|", ";");
                    String desc = object.getString("desc");
                    int latest = 0, total = 0, finish = 0;
                    // desc decides the episode counts. With 更新, only latest is set from its
                    // digits. With 全, latest and total both get the same number and finish becomes
                    // 1. Otherwise latest, total and finish stay 0. 更新 is tested first, so it wins
                    // if both appear.
                    if (desc.contains("更新")) {
                        latest = parseDigits(desc);
                    } else if (desc.contains("全")) {
                        latest = parseDigits(desc);
                        total = parseDigits(desc);
                        finish = 1;
                    }
                    ListResponse.DataBean dataBean = new ListResponse.DataBean();
                    dataBean.setSource("show_mgtv");
                    dataBean.setType(102);
                    String sId = IdConverter.toVideoId(url_);
                    if (sId != null) {
                        dataBean.setS_id(sId);
                    } else {
                        // Entries whose URL does not yield an id are dropped from the list.
                        continue;
                    }
                    dataBean.setTitle(name);
                    dataBean.setCover(image);
                    if (actors.split(";").length > 0) {
                        dataBean.setActors(Arrays.asList(actors.split(";")));
                    }
                    // finish is reported as 1 or -1, never 0.
                    dataBean.setFinish(finish != 0 ? 1 : -1);
                    dataBean.setTotal(total);
                    dataBean.setLatest(latest);
                    dataBeanList.add(dataBean);
                }
                ListResponse response = new ListResponse();
                response.setCode(0);
                response.setMsg("succeed");
                response.setData(dataBeanList);
                response.setEnd(true);
                response.setTotal_pages(1);
                response.setTotal(dataBeanList.size());
                return JsonUtil.toJson(response);
            } catch (IOException e) {
                e.printStackTrace();
                RelateResponse response = new RelateResponse();
                response.setCode(201);
                response.setMsg("network error");
                response.setS_id(id);
                return JsonUtil.toJson(response);
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                RelateResponse response = new RelateResponse();
                response.setCode(301);
                response.setMsg("parse error");
                response.setS_id(id);
                return JsonUtil.toJson(response);
            }
        } else {
            RelateResponse response = new RelateResponse();
            response.setCode(401);
            response.setMsg("implement error");
            response.setS_id(id);
            return JsonUtil.toJson(response);
        }
    }

    /**
     * Joins every digit in the text into one number, so "全24集" gives 24 and text with no digits
     * gives 0. Digits from separate numbers are concatenated: "12/24" gives 1224.
     */
    private static int parseDigits(String desc) {
        String digits = desc.replaceAll("\\D+", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
