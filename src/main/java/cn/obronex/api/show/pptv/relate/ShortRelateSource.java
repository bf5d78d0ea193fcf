/*
 * Produces a short-clip related list for a show. It validates the id, maps it to a page URL,
 * fetches via RelateDataGetter and keeps items from the "love" section that have hassub 0 and a
 * mask containing "00:". Every path returns a serialized RelateResponse that echoes s_id. The
 * codes are 0 on success, 101 for a bad id, 201 on network failure, 301 on a parse failure and 302
 * when no item survives the filters.
 */
package cn.obronex.api.show.pptv.relate;

import cn.obronex.api.show.response.relate.RelateResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.util.JsonUtil;

public class ShortRelateSource implements RelateSource {
    @Override
    public String fetchRelated(String s_id) {
        String rlt;
        // Null and empty ids are rejected before any lookup or network call.
        if (s_id == null || s_id.isEmpty()) {
            RelateResponse response = new RelateResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(s_id);
            rlt = JsonUtil.toJson(response);
        } else {
            // An id that cannot be mapped to a page URL gets the same 101 code as a missing id.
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

                // A malformed body, a missing "data"/"love"/"data" path, or a missing or mistyped
                // field on any single item all land in the catch below as 301. Items already
                // collected are discarded.
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONObject data = json.getJSONObject("data");
                    data = data.getJSONObject("love");
                    JSONArray array = data.getJSONArray("data");
                    List<RelateResponse.DataBean> dataBeanList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // hassub must be present and exactly 0. A missing value throws, and the
                        // whole parse fails.
                        int hasSub = item.getInt("hassub");
                        if (hasSub == 0) {//是否有分集
                            String mMask = item.getString("mask");
                            // A plain substring test: "00:45" and "01:00:12" pass, while "03:25"
                            // and "12:00" do not.
                            if (mMask != null && mMask.contains("00:")) {
                                String mTitle = item.getString("title");
                                String mUrl = item.getString("url");
                                String mImg = item.getString("img");

                                RelateResponse.DataBean dataBean = new RelateResponse.DataBean();
                                dataBean.setType(105);
                                dataBean.setSource("show_pptv");
                                dataBean.setTitle(mTitle);
                                // Items whose URL yields no show id are skipped without failing
                                // the rest of the batch.
                                String s_idInner = PptvUtil.toPptvShowId(mUrl);
                                if(s_idInner==null){
                                    continue;
                                }
                                dataBean.setS_id(s_idInner);
                                dataBean.setCover(mImg);
                                dataBean.setExtra(mMask);

                                dataBeanList.add(dataBean);
                            }
                        }
                    }
                    // An empty result after filtering is reported as 302, not as a success with
                    // zero items.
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
                        // total equals the number of kept items.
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
}
