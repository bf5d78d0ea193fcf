/*
 * Maps a list source code to the matching list API and returns its JSON. Only source 3 is handled,
 * through a BilibiliIndexApi that is created on first use and kept in the searcher field for later
 * calls.
 */
package cn.obronex.api.show.bilibili;

import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.api.show.bilibili2.BilibiliIndexApi;
import cn.obronex.util.JsonUtil;

public class ShowDispatcher {

    private BilibiliIndexApi searcher;

    public String getList(String source, int type){
        String json;
        switch (source){
            case "3":
                if (searcher==null){
                    searcher = new BilibiliIndexApi();
                }
               json = searcher.fetchIndexList(null,null,null,null,null,null,null,null,type);
                break;
                // Any other source gives code 401. A null source throws NullPointerException from
                // the string switch.
                default:
                    ListResponse response = new ListResponse();
                    response.setCode(401);
                    response.setMsg("implement error");
                    json = JsonUtil.toJson(response);
                    break;
        }

        return json;
    }
}
