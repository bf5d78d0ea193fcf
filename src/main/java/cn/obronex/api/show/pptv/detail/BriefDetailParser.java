package cn.obronex.api.show.pptv.detail;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Reduced parser that reads only the title and the description row. Every other label is ignored.
 */
class BriefDetailParser implements DetailParser {
    @Override
    public String parseDetail(String html, String s_id) {
        String json = null;
        String title = null;
        String description = null;
        try {
            Document document = Jsoup.a(html);
            Element videoInfo = document.e("div#video-info").d();
            title = videoInfo.e("div.bd").d().e("a.h3").d().y().trim();
            Elements lis = videoInfo.e("ul").d().e("li");
            for (int i = 0; i < lis.size(); i++) {
                Element li =lis.get(i);
                switch (li.e("span").d().y()){
                    case "简介："://简介
                        description = li.y();
                        break;
                }
            }
            // A page without a description row still succeeds, with "--" as its description.
            if(description == null){
                description = "--";
            }

            DetailResponse response = new DetailResponse();
            response.setTitle(title);
            response.setSource("show_pptv");
            response.setType(105);
            response.setDescription(description);
            response.setFinish(0);
            response.setLatest(-1);
            response.setTotal(-1);
            response.setCode(0);
            response.setMsg("succeed");
            response.setS_id(s_id);
            json = JsonUtil.toJson(response);
        } catch (Exception e) {
            // Any exception gives code 301 with only msg and s_id set. A title already read is not
            // returned.
            e.printStackTrace();
            DetailResponse response = new DetailResponse();
            response.setCode(301);
            response.setMsg("parse error");
            response.setS_id(s_id);
            json = JsonUtil.toJson(response);
        }
        return json;
    }
}
