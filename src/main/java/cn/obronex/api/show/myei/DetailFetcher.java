/*
 * Fetches a show's detail page and converts it to JSON. getDetail treats the id as the full page
 * URL, downloads it with a desktop User-Agent and passes the HTML to DetailParser, whose output
 * string is returned unchanged. A null or empty id gives code 101 and a failed download gives code
 * 201, each with the id echoed back.
 */
package cn.obronex.api.show.myei;

import cn.obronex.api.show.source.myei.detail.DetailParser;
import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;

public class DetailFetcher {

    /**
     * Delegates the whole parse to a new DetailParser, returning its JSON string as is.
     */
    private String parseDetail(String html, int type, String s_id) {
        String jsonResponse = null;

        DetailParser parser = null;

        parser = new DetailParser();

        //初始化
        if (parser == null) {
            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setCode(401);
            detailResponse.setMsg("implement error");
            detailResponse.setS_id(s_id);
            jsonResponse = JsonUtil.toJson(detailResponse);
        } else {
            jsonResponse = parser.parseDetail(html, s_id);
        }


        return jsonResponse;
    }

    public String getDetail(String id, int type) {

        String json = null;

        // The id is requested as a URL, so it must be absolute; null or empty ids stop before any
        // request with code 101.
        if (id == null || id.isEmpty()) {
            DetailResponse detailResponse = new DetailResponse();
            detailResponse.setCode(101);
            detailResponse.setMsg("id error");
            detailResponse.setS_id(id);
            json = JsonUtil.toJson(detailResponse);
        } else {
            String html = "";
            try {
                html = HttpLoader.getWithHeaders(id, new HashMap<String, String>() {
                    {
                        this.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                DetailResponse detailResponse = new DetailResponse();
                detailResponse.setCode(201);
                detailResponse.setMsg("network error");
                detailResponse.setS_id(id);
                json = JsonUtil.toJson(detailResponse);
                return json;
            }

            json = parseDetail(html, type, id);
        }
        return json;
    }

}
