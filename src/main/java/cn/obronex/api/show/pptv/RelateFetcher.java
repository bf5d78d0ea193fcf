/*
 * Picks a RelateSource from RelateSourceFactory by type and returns whatever it produces for the
 * id. An unsupported type returns code 401 without setting s_id. The id is passed on unchecked.
 */
package cn.obronex.api.show.pptv;

import cn.obronex.api.show.pptv.relate.RelateSource;
import cn.obronex.api.show.pptv.relate.RelateSourceFactory;
import cn.obronex.api.show.response.relate.RelateResponse;
import cn.obronex.util.JsonUtil;

public class RelateFetcher {

    public String fetchRelated(String id, int type) {
        RelateSource relateSource = RelateSourceFactory.forType(type);
        if (relateSource == null) {
            RelateResponse resp = new RelateResponse();
            resp.setCode(401);
            resp.setMsg("implement error");
            return JsonUtil.toJson(resp);
        }

        return relateSource.fetchRelated(id);
    }
}
