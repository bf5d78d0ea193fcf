/*
 * Fetches the detail of a PPTV show and returns it as JSON. The id is checked and mapped to the
 * show page URL, which is then downloaded with a browser User-Agent and a fixed Cookie. The HTML
 * goes to the DetailParser that DetailParserFactory returns for the type. Failures become a
 * DetailResponse with code 101 for a bad id, 201 for a network error or 401 for an unsupported
 * type.
 */
package cn.obronex.api.show.pptv;

import cn.obronex.api.show.pptv.detail.DetailParser;
import cn.obronex.api.show.pptv.detail.DetailParserFactory;
import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;

public class ShowDetailFetcher {

    /**
     * Runs only after a successful download, so an unsupported type still costs one page request
     * before it is reported as 401 with the id echoed in s_id.
     */
    private String fetchWithHandler(String html, int type, String id) {
        DetailParser parser = DetailParserFactory.getParser(type);
        if (parser != null) {
            return parser.parseDetail(html, id);
        } else {
            DetailResponse resp = new DetailResponse();
            resp.setCode(401);
            resp.setMsg("implement error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }
    }

    /**
     * The type is not checked here; it only reaches the factory in fetchWithHandler.
     */
    public String fetchDetail(String id, final int type) {
        if (id == null || id.isEmpty()) {
            DetailResponse resp = new DetailResponse();
            resp.setCode(101);
            resp.setMsg("id error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }

        // Null is returned for an id without the PPTV_show_ form, and that case gives code 101
        // like an empty id.
        String showUrl = PptvUtil.toShowPageUrl(id);
        if (showUrl == null || showUrl.isEmpty()) {
            DetailResponse resp = new DetailResponse();
            resp.setCode(101);
            resp.setMsg("id error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }

        final String finalShowUrl = showUrl;

        String html;
        try {
            html = HttpLoader.getWithHeaders(finalShowUrl, new HashMap<String, String>() {
                {
                    put("User-Agent",
                            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36");
                    put("Cookie",
                            "PUID=<PUID>; PUID_CTM=315532800; ppi=302c34; sctx=; Hm_lvt_<SITE_ID>=1481769300,1481774102,1481774125,1481851422; Hm_lpvt_<SITE_ID>=1481875233");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            DetailResponse resp = new DetailResponse();
            resp.setCode(201);
            resp.setMsg("network error");
            resp.setS_id(id);

            return JsonUtil.toJson(resp);
        }

        return fetchWithHandler(html, type, id);
    }
}
