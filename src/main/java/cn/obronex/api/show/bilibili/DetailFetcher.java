/*
 * Checks a show id and passes the detail lookup to the DetailParser that DetailParserFactory
 * returns for the type. Failures are wrapped as JSON DetailResponse objects.
 */
package cn.obronex.api.show.bilibili;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.api.show.video.detail.DetailParser;
import cn.obronex.api.show.video.detail.DetailParserFactory;
import cn.obronex.util.JsonUtil;

public class DetailFetcher {

    private String fetchDetail(int type, String id) {
        String json ;
        DetailParser parser = DetailParserFactory.getParser(type);
        // A type with no parser gives code 401, with the id echoed back.
        if (parser != null) {
            json = parser.parse(id);
        } else {
            DetailResponse response = new DetailResponse();
            response.setCode(401);
            response.setMsg("implement error");
            response.setS_id(id);
            json = JsonUtil.toJson(response);
        }
        return json;
    }


    /**
     * Takes id first and type second, the reverse of the order fetchDetail uses.
     */
    public String getDetail(String id, int type) {
        System.out.println(id);
        String json;
        // A null or empty id gives code 101 without consulting the factory.
        if (id == null || id.isEmpty()) {
            DetailResponse response = new DetailResponse();
            response.setCode(101);
            response.setMsg("id error");
            response.setS_id(id);
            json = JsonUtil.toJson(response);
        } else {
            json = fetchDetail(type, id);
        }
        return json;
    }
}
