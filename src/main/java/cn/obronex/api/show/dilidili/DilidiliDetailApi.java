/*
 * Checks the id, fetches the page it names and hands the HTML, id and type to
 * DilidiliDetailParser, whose string is returned unchanged. Only the empty-id and network paths
 * build a reply here.
 */
package cn.obronex.api.show.dilidili;

import cn.obronex.api.show.dilidili2.DilidiliDetailParser;
import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.HttpLoader;
import cn.obronex.util.JsonUtil;

import java.io.IOException;

/**
 * Loads a show page, whose URL is the id, for DilidiliDetailParser. Codes: 101 empty id, 201
 * network failure, else the parser's.
 */
public class DilidiliDetailApi {

    public String fetchDetail(String id, int type) {
        DetailResponse response = new DetailResponse();
        // Set before the check so the error reply still carries the id it was given.
        response.setS_id(id);
        if (id == null || id.isEmpty()) {
            response.setCode(101);
            response.setMsg("id error");
            return JsonUtil.toJson(response);
        }
        try {
            // The parser's string is returned as is; this method adds nothing to it.
            return new DilidiliDetailParser().parseDetail(HttpLoader.get(id), id, type);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(201);
            response.setMsg("network error");
            return JsonUtil.toJson(response);
        }
    }
}
