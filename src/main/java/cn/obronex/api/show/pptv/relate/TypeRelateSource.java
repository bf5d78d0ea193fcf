/*
 * Produces the same-type related list for a show. Validation, fetching and error codes (101, 201,
 * 301, 302, 0) match the short and year sources. The difference is that it reads the "type"
 * section and keeps every item whose URL resolves to a show id, without looking at hassub or the
 * mask content.
 */
package cn.obronex.api.show.pptv.relate;

import cn.obronex.api.show.response.relate.RelateResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.util.JsonUtil;

public class TypeRelateSource implements RelateSource {
    @Override
    public String fetchRelated(String s_id) {
        String rlt;
        // A null or empty id short-circuits to code 101 without touching the network.
        if (s_id == null || s_id.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(s_id);
            rlt = JsonUtil.toJson(response);
        } else {
            // Ids with no page URL are also reported as 101.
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
                // Any exception in this block, from a malformed body to one item missing a field,
                // becomes 301 for the whole response.
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONObject data = json.getJSONObject("data");
                    data = data.getJSONObject("type");
                    JSONArray array = data.getJSONArray("data");
                    List<RelateResponse.DataBean> dataBeanList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // mask is read before parseItem, so an item without it throws and fails
                        // the entire parse.
                        String mMask = item.getString("mask");
                        RelateResponse.DataBean dataBean = parseItem(mMask, item);
                        if (dataBean != null) {
                            dataBeanList.add(dataBean);
                        }
                    }
                    // Zero resolvable items yields 302 rather than an empty success.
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
     * Returns null when the URL does not give a show id, and the caller then drops the item. A
     * missing title, url or img throws JSONException up to fetchRelated's catch.
     */
    private RelateResponse.DataBean parseItem(String mask, JSONObject item) throws JSONException {
        RelateResponse.DataBean dataBean;
        String mTitle = item.getString("title");
        String mUrl = item.getString("url");
        String mImg = item.getString("img");

        // The bean is allocated before the id check and is discarded if the lookup returns null.
        dataBean = new RelateResponse.DataBean();
        String s_id = PptvUtil.toPptvShowId(mUrl);
        if (s_id == null) {
            dataBean = null;
        } else {
            dataBean.setS_id(s_id);
            dataBean.setCover(mImg);
            dataBean.setTitle(mTitle);
            dataBean.setSource("show_pptv");
            // The mask text passes through unchanged as extra, and type 104 matches this source's
            // factory key.
            dataBean.setExtra(mask);
            dataBean.setType(104);
        }
        return dataBean;
    }

}
