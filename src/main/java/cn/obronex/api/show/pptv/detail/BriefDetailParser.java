/*
 * Turns a detail page into a minimal JSON DetailResponse that carries only the title and the
 * description. The episode fields are fixed at finish 0, latest -1 and total -1. It walks the same
 * div#video-info rows as the other detail parsers, and any exception produces code 301 with s_id.
 */
package cn.obronex.api.show.pptv.detail;

import cn.obronex.api.show.response.detail.DetailResponse;
import cn.obronex.util.JsonUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class BriefDetailParser implements DetailParser {
    @Override
    public String parseDetail(String html, String s_id) {
        String json = null;
        String title = null;
        String description = null;
        try {
            Document document = Jsoup.parse(html);
            Element videoInfo = document.select("div#video-info").first();
            title = videoInfo.select("div.bd").first().select("a.h3").first().text().trim();
            Elements lis = videoInfo.select("ul").first().select("li");
            for (int i = 0; i < lis.size(); i++) {
                Element li =lis.get(i);
                // Only the 简介： row is read; other labels fall through, but a row lacking a span
                // throws and ends in the 301 response.
                switch (li.select("span").first().text()){
                    case "简介："://简介
                        // The text includes the span label as well as the description.
                        description = li.text();
                        break;
                }
            }
            if(description == null){
                description = "--";
            }

            // Fixed episode values are used because nothing on this page is read for them.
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
