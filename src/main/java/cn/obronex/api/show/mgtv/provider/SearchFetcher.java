/*
 * Searches the remote catalogue for a keyword and page, and returns matching shows as a serialized
 * ListResponse. The reply's data.contents array is scanned, and only "media" blocks whose first
 * item has source "imgo" and no 预告 label are kept. Each kept item becomes a DataBean whose s_id
 * comes from IdConverter. Failures map to 201 (I/O, including the encoding step), 301 (JSON) and
 * -999 (anything else).
 */
package cn.obronex.api.show.mgtv.provider;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFetcher {

    public String search(String key, int page) {
        try {
            // The key is URL-encoded as UTF-8, and page goes into pn unchanged.
            String url = String.format("http://mobileso.bz.mgtv.com/msite/search/v1?q=%s&pc=30&pn=%s&sort=0&ty=2&du=0&pt=0&corr=1&callback=jsonp_018bn3chdhk5l3i", URLEncoder.encode(key, "utf-8"), page);
            String body = HttpLoader.get(url);
            // A reply without parentheses makes this substring throw
            // StringIndexOutOfBoundsException, which falls to the -999 branch rather than 301.
            String jsonString = body.substring(body.indexOf("(") + 1, body.lastIndexOf(")"));
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray contents = data.getJSONArray("contents");
            ArrayList<ListResponse.DataBean> dataBeanArrayList = new ArrayList<>();
            for (int i = 0; i < contents.length(); i++) {
                JSONObject content = contents.getJSONObject(i);
                String type = content.getString("type");
                if ("media".equals(type)) {
                    JSONArray data1 = content.getJSONArray("data");
                    // Only the first item of each media block is examined; the others are ignored.
                    JSONObject data2 = data1.getJSONObject(0);
                    String source = data2.getString("source");
                    if (!"imgo".equals(source)) {
                        continue;
                    }
                    // Items labelled 预告 (trailer) are skipped. If reading the corner label throws,
                    // for example because the key is absent, the error is printed and the item is
                    // kept.
                    try {
                        JSONObject rightTopCorner = data2.getJSONObject("rightTopCorner");
                        if (rightTopCorner.has("text")) {
                            String text = rightTopCorner.getString("text");
                            if ("预告".equals(text)) {
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String image = data2.getString("img");
                    String title = data2.getString("title");
                    // The item url is a site path. Prefixing the host lets IdConverter.toVideoId
                    // pick out /b/clip/part, and items without that pattern are dropped.
                    String play_url = "http://m.mgtv.com" + data2.getString("url");

                    ListResponse.DataBean dataBean = new ListResponse.DataBean();
                    dataBean.setTitle(title);
                    dataBean.setSource("show_mgtv");
                    dataBean.setType(102);
                    // The counts are not filled from the search reply, so total and latest are -1
                    // and finish is 0.
                    dataBean.setTotal(-1);
                    dataBean.setLatest(-1);
                    dataBean.setFinish(0);
                    dataBean.setCover(image);
                    String id = IdConverter.toVideoId(play_url);
                    if (id != null) {
                        dataBean.setS_id(id);
                    } else {
                        continue;
                    }
                    dataBeanArrayList.add(dataBean);
                }
            }
            ListResponse response = new ListResponse();
            // Every reply is marked as the last page and no total is set, whatever page was
            // requested.
            response.setEnd(true);
            response.setCode(0);
            response.setMsg("succeed");
            response.setData(dataBeanArrayList);
            return JsonUtil.toJson(response);
        } catch (IOException e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        } catch (JSONException e){
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(301);
            response.setMsg("parse error");
            return JsonUtil.toJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            ListResponse response = new ListResponse();
            response.setCode(-999);
            response.setMsg("unknown error");
            return JsonUtil.toJson(response);
        }
    }
}
