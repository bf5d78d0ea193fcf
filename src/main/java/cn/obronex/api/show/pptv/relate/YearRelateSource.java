/*
 * Produces a release-year related list for a show. It fetches the same recommend data as the other
 * sources, reads the "love" section, and keeps items whose mask states a release year and that are
 * not marked hassub 1. The codes are 101 for a bad id, 201 for network failure, 301 for a parse
 * failure, 302 when no item qualifies and 0 with the kept list otherwise.
 */
package cn.obronex.api.show.pptv.relate;

import cn.obronex.api.show.response.relate.RelateResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.util.JsonUtil;

public class YearRelateSource implements RelateSource {
    @Override
    public String fetchRelated(String s_id) {
        String rlt;
        // Null or empty ids are answered with 101 before any lookup.
        if (s_id == null || s_id.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(s_id);
            rlt = JsonUtil.toJson(response);
        } else {
            // An id with no resolvable page URL is treated the same as a missing id.
            String pageUrl = PptvUtil.toShowPageUrl(s_id);
            if (pageUrl == null || pageUrl.isEmpty()) {
                RelateResponse response = new RelateResponse();
                response.setCode(101);
                response.setMsg("id error");
                response.setS_id(s_id);
                rlt = JsonUtil.toJson(response);
            } else {
                String resp;
                try {
                    resp = RelateDataGetter.fetchPage(pageUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    RelateResponse response = new RelateResponse();
                    response.setCode(201);
                    response.setMsg("network error");
                    response.setS_id(s_id);
                    return JsonUtil.toJson(response);
                }
                // Everything here shares one catch, so a single item missing mask or carrying a
                // bad field turns the whole result into 301.
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONObject data = json.getJSONObject("data");
                    data = data.getJSONObject("love");
                    JSONArray array = data.getJSONArray("data");
                    List<RelateResponse.DataBean> dataBeanList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String mask = item.getString("mask");
                        RelateResponse.DataBean dataBean = parseItem(mask, item);
                        if (dataBean != null) {
                            dataBeanList.add(dataBean);
                        }
                    }
                    // If no item passes the year filter, the caller gets 302 rather than an empty
                    // success.
                    if (dataBeanList.isEmpty()) {
                        RelateResponse response = new RelateResponse();
                        response.setCode(302);
                        response.setMsg("parse content empty result");
                        response.setS_id(s_id);
                        rlt = JsonUtil.toJson(response);
                    } else {
                        RelateResponse response = new RelateResponse();
                        response.setCode(0);
                        response.setMsg("succeed");
                        response.setTotal(dataBeanList.size());
                        response.setS_id(s_id);
                        response.setData(dataBeanList);
                        rlt = JsonUtil.toJson(response);
                    }
                } catch (Exception e) {
                    RelateResponse response = new RelateResponse();
                    response.setCode(301);
                    response.setMsg("parse error");
                    response.setS_id(s_id);
                    rlt = JsonUtil.toJson(response);
                }
            }

        }
        return rlt;
    }

    /**
     * Returns a bean only when both filters pass and the URL yields a show id; otherwise it
     * returns null so the caller skips the item.
     */
    private RelateResponse.DataBean parseItem(String mask, JSONObject item) throws JSONException {
        RelateResponse.DataBean dataBean = null;
        // The mask needs one or more digits directly followed by 年上映, so "2015年上映" matches but
        // "年上映" alone does not. hassub is checked with != 1, so 0 or any other value passes,
        // unlike the short source's == 0. Because && short-circuits, hassub is read only when the
        // pattern matches. A non-matching item with no hassub therefore does not throw.
        if (Pattern.compile("(\\d+)年上映").matcher(mask).find() && item.getInt("hassub") != 1) {
            String mTitle = item.getString("title");
            String mUrl = item.getString("url");
            String mImg = item.getString("img");

            dataBean = new RelateResponse.DataBean();
            // If the id lookup fails, the bean allocated just above is dropped and null is
            // returned.
            String s_id = PptvUtil.toPptvShowId(mUrl);
            if (s_id == null) {
                dataBean = null;
            } else {
                dataBean.setS_id(s_id);
                dataBean.setCover(mImg);
                dataBean.setTitle(mTitle);
                dataBean.setSource("show_pptv");
                dataBean.setType(101);
                // The full mask, including the year phrase, becomes extra, and type 101 matches
                // this source's factory key.
                dataBean.setExtra(mask);
            }
        }
        return dataBean;
    }
}
